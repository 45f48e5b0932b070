package kd.hr.hlcm.business.domian.service.activity;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.SignTabEnum;

/**
 * 签署流程活动服务（活动实例 wf_activityins：activity 当前活动，taskstatus 1 待处理 / 2 已同意）
 */
public interface ISignActivity {
    static ISignActivity getInstance() {
        return new ISignActivity() {
        };
    }

    /**
     * 分配并同意活动实例在该环节的待处理任务：任务记为当前用户已同意，流程进入下一环节（开始签署之后为对应的审核环节），
     * 审核环节之后流程结束；不在该环节或任务已处理的实例不变
     */
    default void batchAssignAndConsentTask(List<Long> activityInsIds, SignTabEnum step) {
        if (activityInsIds.isEmpty()) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wf_activityins");
        for (DynamicObject activityIns : helper.loadDynamicObjectArray(activityInsIds.toArray())) {
            if (!step.getActivityId().equals(activityIns.getLong("activity.id"))
                    || !"1".equals(activityIns.getString("taskstatus"))) {
                continue;
            }
            activityIns.set("assignee", RequestContext.get().getCurrUserId());
            SignTabEnum next = step == SignTabEnum.P_BEGIN ? SignTabEnum.P_CHECK
                    : step == SignTabEnum.E_BEGIN ? SignTabEnum.E_CHECK : null;
            if (next == null) {
                activityIns.set("taskstatus", "2");
            } else {
                activityIns.set("activity", next.getActivityId());
            }
            helper.saveOne(activityIns);
        }
    }
}
