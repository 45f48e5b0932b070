package kd.hr.hlcm.common.enums;

/** Steps of the sign flow, paper (P_) and electronic (E_), with the id of their activity. */
public enum SignTabEnum {

    P_BEGIN(1010L),
    E_BEGIN(1020L),
    P_CHECK(1030L),
    E_CHECK(1040L);

    private final Long activityId;

    SignTabEnum(Long activityId) {
        this.activityId = activityId;
    }

    public Long getActivityId() {
        return activityId;
    }
}
