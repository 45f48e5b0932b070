package kd.hr.hlcm.common.enums;

/** Employee and company sign status ("empsignstatus", "compsignstatus") of a sign bill. */
public enum EmpCompSignStatusEnum {

    /** 已终止 */
    STOPPED("3");

    private final String value;

    EmpCompSignStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
