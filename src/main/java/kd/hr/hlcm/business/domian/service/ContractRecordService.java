/*
 * After a contract invalidation record is handled, marks the source contract in hlcm_contract as
 * discarded-signed. This happens only when the record's handle status is already invalidated; any
 * other status leaves the contract unchanged.
 */
package kd.hr.hlcm.business.domian.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;

/**
 * 合同记录服务
 */
public class ContractRecordService {
    private static final ContractRecordService INSTANCE = new ContractRecordService();

    public static ContractRecordService getInstance() {
        return INSTANCE;
    }

    /** 合同作废后：已作废（纸质）的记录使原合同签署状态为已作废；电子签的待作废记录不改原合同 */
    public void afterInvalidate(DynamicObject invalidateRecord, long contractSourceId) {
        // Any status other than invalidated returns here, so the contract keeps its sign status
        // until invalidation is final.
        if (!ContInvalidHandleStatusEnum.INVALIDATED.getValue().equals(invalidateRecord.getString("handlestatus"))) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hlcm_contract");
        // The full contract row is loaded so that saveOne writes it back with the new signstatus.
        DynamicObject contract = helper.loadSingle(contractSourceId);
        contract.set("signstatus", ContractFileSignStatusEnum.DISCARD_SIGNED.getCombKey());
        helper.saveOne(contract);
    }
}
