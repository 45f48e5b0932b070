package kd.sdk.hr.hlcm.common.enums;

/** Business status ("businessstatus") of a sign bill; "6" is terminated. */
public enum BusinessStatusEnum {

    ARCHIVE("5");

    private final String combKey;

    BusinessStatusEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
