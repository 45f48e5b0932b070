package kd.hr.hlcm.common.enums;

/** Status of a renewal inquiry ("businessstatus" of the bill, "inquerystatus" of the contract). */
public enum RenewInqueryStatusEnum {

    TO_BE_INQUERY("1"),
    INQUERY("2"),
    AGREE("3"),
    DISAGREE("4"),
    FINISHED("5");

    private final String code;

    RenewInqueryStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
