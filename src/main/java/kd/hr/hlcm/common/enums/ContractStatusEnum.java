package kd.hr.hlcm.common.enums;

/** Status ("contractstatus") of a contract file. */
public enum ContractStatusEnum {

    /** Not yet in effect. */
    STATUS_PENDING("1"),
    /** In effect. */
    STATUS_IN_EFFECT("2"),
    /** No longer in effect (the actual end date has passed). */
    STATUS_INVALID("3");

    private final String code;

    ContractStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
