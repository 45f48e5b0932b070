package kd.hr.hlcm.business.domian.repository;

/**
 * 合同签署申请单校验
 */
public class ContractSignApplyRepository {
    private static final ContractSignApplyRepository INSTANCE = new ContractSignApplyRepository();

    public static ContractSignApplyRepository getInstance() {
        return INSTANCE;
    }

    /** 合同申请单实体（基类及其扩展） */
    private static final String[] APPLY_ENTITIES =
        {"hlcm_contractapplybase", "hlcm_contractapplynew", "hlcm_contractapplycancel", "hlcm_contractapplyend"};

    /**
     * 申请单退回提交前校验：申请单的原合同档案（oldcontract）下已存在其他未提交（billstatus A）的合同申请单时不可退回，
     * 按申请单 id 返回提示；无原合同档案的申请单不在结果中
     */
    public java.util.Map<Long, kd.hr.hlcm.common.entity.NoticeEntity> isUnSubmitBillBatch(java.util.List<Long> pks) {
        java.util.Map<Long, java.util.List<Long>> fileToBills = new java.util.HashMap<>();
        for (String entity : APPLY_ENTITIES) {
            for (kd.bos.dataentity.entity.DynamicObject bill : new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper(
                    entity).query("id,oldcontract.id", new kd.bos.orm.query.QFilter[] {
                        new kd.bos.orm.query.QFilter("id", "in", pks)})) {
                if (bill.getLong("oldcontract.id") != 0) {
                    fileToBills.computeIfAbsent(bill.getLong("oldcontract.id"), k -> new java.util.ArrayList<>())
                        .add(bill.getLong("id"));
                }
            }
        }
        java.util.Map<Long, kd.hr.hlcm.common.entity.NoticeEntity> result = new java.util.HashMap<>();
        for (String entity : APPLY_ENTITIES) {
            for (kd.bos.dataentity.entity.DynamicObject draft : new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper(
                    entity).query("id,billno,oldcontract.id,oldcontract.number", new kd.bos.orm.query.QFilter[] {
                        new kd.bos.orm.query.QFilter("oldcontract", "in", fileToBills.keySet()),
                        new kd.bos.orm.query.QFilter("billstatus", "=", "A"),
                        new kd.bos.orm.query.QFilter("id", "not in", pks)})) {
                String msg = kd.bos.dataentity.resource.ResManager.loadKDString(
                    "合同档案%1$s下已存在未提交的合同申请单%2$s，不能退回提交。", "ContractSignApplyRepository_0",
                    "hr-hlcm-business", draft.getString("oldcontract.number"), draft.getString("billno"));
                fileToBills.get(draft.getLong("oldcontract.id"))
                    .forEach(billId -> result.putIfAbsent(billId, new kd.hr.hlcm.common.entity.NoticeEntity(msg)));
            }
        }
        return result;
    }
}
