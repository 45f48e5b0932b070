/*
 * Operations on workflow activity instances (wf_activityins) used by the signing process. One ends
 * a bill's current activity instance; the other moves pending instances of one signing step
 * forward on behalf of the current user. getInstance returns a new anonymous implementation on
 * each call, so all behaviour sits in the default methods and no state is shared.
 */
package kd.hr.hlcm.business.domian.service.activity;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.SignTabEnum;

/**
 * 签署流程活动服务
 */
public interface ISignActivity {
    static ISignActivity getInstance() {
        return new ISignActivity() {
        };
    }

    /** 终止当前活动：单据的活动实例（wf_activityins）置为已终止 */
    default void terminateActivity(DynamicObject bill) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wf_activityins");
        // The instance is found through the bill's activityins reference, and nothing is saved
        // when no row loads.
        DynamicObject activityIns = helper.loadSingle(bill.getLong("activityins.id"));
        if (activityIns != null) {
            activityIns.set("taskstatus", "terminate");
            helper.saveOne(activityIns);
        }
    }

    /**
     * 分配并同意活动实例（activity 当前活动，taskstatus "1" 待处理）在该环节的任务：记当前用户为处理人，
     * 流程进入下一环节（开始签署之后为对应的审核环节），审核环节之后任务为 "2" 已同意、流程结束；
     * 不在该环节或任务不是待处理的实例不变
     */
    default void batchAssignAndConsentTask(List<Long> activityInsIds, SignTabEnum step) {
        // An empty id list returns before any helper is created or any query runs.
        if (activityInsIds.isEmpty()) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wf_activityins");
        for (DynamicObject activityIns : helper.loadDynamicObjectArray(activityInsIds.toArray())) {
            // Instances on another activity, or whose task is not pending, are skipped, so
            // repeating a call after a successful pass changes nothing further.
            if (!step.getActivityId().equals(activityIns.getLong("activity.id"))
                    || !"1".equals(activityIns.getString("taskstatus"))) {
                continue;
            }
            activityIns.set("assignee", RequestContext.get().getCurrUserId());
            // Only the two begin steps have a successor: P_BEGIN moves to P_CHECK and E_BEGIN to
            // E_CHECK, and the task stays pending. Any other step, such as P_CHECK, has no
            // successor, so its task is marked agreed.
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
