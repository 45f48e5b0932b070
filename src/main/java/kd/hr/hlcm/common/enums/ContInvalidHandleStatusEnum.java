package kd.hr.hlcm.common.enums;

/** Handle status ("handlestatus") of a contract invalidation record. */
public enum ContInvalidHandleStatusEnum {

    /** Pending: an electronic contract waiting to be invalidated. */
    TOBE("1"),
    /** Done: a paper contract is invalidated at once. */
    INVALIDATED("2"),
    /** The invalidation was cancelled. */
    CANCEL("3");

    private final String value;

    ContInvalidHandleStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
