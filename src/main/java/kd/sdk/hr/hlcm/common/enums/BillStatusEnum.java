package kd.sdk.hr.hlcm.common.enums;

/** Bill status ("billstatus"); a new bill is saved with "A". */
public enum BillStatusEnum {

    STATUS_SUBMITED("B"),
    STATUS_PASS("C"),
    STATUS_APPROVED("C"),
    STATUS_NO_PASS("E"),
    STATUS_DEPRECATED("F");

    private final String code;

    BillStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
