package kd.hr.hlcm.business.domian.service.activity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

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
        DynamicObject activityIns = helper.loadSingle(bill.getLong("activityins.id"));
        if (activityIns != null) {
            activityIns.set("taskstatus", "terminate");
            helper.saveOne(activityIns);
        }
    }
}
