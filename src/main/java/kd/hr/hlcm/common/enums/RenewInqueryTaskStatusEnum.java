package kd.hr.hlcm.common.enums;

/** Answer of a renewal inquiry task row ("taskstatus", "nodeopinion"). */
public enum RenewInqueryTaskStatusEnum {

    AGREE("1"),
    DISAGREE("2");

    private final String code;

    RenewInqueryTaskStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
