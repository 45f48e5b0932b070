package kd.hr.hlcm.common.entity;

/**
 * The result of a check on one bill; an empty error message means the bill passes.
 */
public class NoticeEntity {

    private String errorMsg;

    public NoticeEntity() {
    }

    public NoticeEntity(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
