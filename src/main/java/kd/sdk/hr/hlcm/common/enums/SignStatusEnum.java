package kd.sdk.hr.hlcm.common.enums;

/** Sign status ("signstatus") of a sign bill. */
public enum SignStatusEnum {

    TO_SIGN("1"),
    COMPLETE_SIGN("2"),
    STOP_SIGNED("3");

    private final String combKey;

    SignStatusEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
