/*
 * Handles audit of a renewal inquiry bill. It sets the bill's business status to agree and the
 * source contract's inquiry status to agree. Only the first data entity is handled. Its bill is
 * reloaded by id, changed and saved on its own. The contract is then loaded from the entity's
 * oldcontract id, updated and saved.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;

/**
 * 续签询问单审核操作插件
 */
public final class InqueryTaskAuditOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // oldcontract must be loaded so endOperationTransaction can read oldcontract.id. There is
        // no parent call here, so this field is the only one this method adds.
        e.getFieldKeys().add("oldcontract");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        if(!ObjectUtils.isEmpty(dataEntities)){
            Object pkValue = dataEntities[0].getPkValue();
            // The bill is reloaded from storage, and only businessstatus is changed on the
            // reloaded copy before it is saved.
            DynamicObject dynamicObject = RenewInqueryRepository.getInstance().queryById(pkValue.toString());
            // 续签状态改为同意
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.AGREE.getCode());
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});

            // The contract id is read from the operation's own entity, not from the reloaded bill.
            Long contractId = dataEntities[0].getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(Collections.singletonList(contractId));

            Arrays.stream(contracts).forEach(obj -> {
                obj.set("inquerystatus", RenewInqueryStatusEnum.AGREE.getCode());
            });
            // The contract is saved after the bill, in a separate repository call.
            ContractRepository.getInstance().save(contracts);
        }
    }
}
