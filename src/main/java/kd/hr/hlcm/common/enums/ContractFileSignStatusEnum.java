package kd.hr.hlcm.common.enums;

/** Sign status ("signstatus") of a contract file. */
public enum ContractFileSignStatusEnum {

    /** 已改签 */
    CHANGE_SIGNED("3"),
    /** 已解除 */
    CANCEL_SIGN("4"),
    /** 已终止 */
    STOP_SIGNED("5"),
    /** Discarded. */
    DISCARD_SIGNED("6");

    private final String combKey;

    ContractFileSignStatusEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
