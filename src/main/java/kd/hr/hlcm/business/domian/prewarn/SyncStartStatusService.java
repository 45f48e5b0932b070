package kd.hr.hlcm.business.domian.prewarn;

/**
 * 删除预警单删除时，同步员工合同状态；同步不续签预警列表数据状态（hlcm_prewarning）
 */
public class SyncStartStatusService {
    private static final SyncStartStatusService INSTANCE = new SyncStartStatusService();

    public static SyncStartStatusService getInstance() {
        return INSTANCE;
    }

    /** 同步不续签预警列表数据状态：签署单的处理状态写到关联它的预警单 */
    public void syncSignBillHandleStatusToPreWarn(kd.bos.dataentity.entity.DynamicObject bill) {
        kd.hr.hbp.business.servicehelper.HRBaseServiceHelper helper =
            new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper("hlcm_prewarning");
        kd.bos.dataentity.entity.DynamicObject[] preWarns = helper.loadDynamicObjectArray(
            new kd.bos.orm.query.QFilter[] {new kd.bos.orm.query.QFilter("signapply", "=", bill.getLong("id"))});
        for (kd.bos.dataentity.entity.DynamicObject preWarn : preWarns) {
            preWarn.set("handlestatus", bill.getString("handlestatus"));
        }
        helper.save(preWarns);
    }
}
