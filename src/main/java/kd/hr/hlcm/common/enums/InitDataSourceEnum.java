package kd.hr.hlcm.common.enums;

/** Data source ("initdatasource") written by the invalidation operation. */
public enum InitDataSourceEnum {

    /** 作废 */
    INVALIDATE("2");

    private final String value;

    InitDataSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
