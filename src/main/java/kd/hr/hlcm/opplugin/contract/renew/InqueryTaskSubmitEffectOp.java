/*
 * On submit-and-effect, every renewal inquiry bill in the operation is set to agree and saved.
 * Each bill's source contract then has its inquiry status set to agree and is saved. All entities
 * are processed. The operation's own objects are saved rather than reloaded copies, and an empty
 * array simply does nothing.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;

/**
 * 续签询问单提交生效操作插件
 */
public final class InqueryTaskSubmitEffectOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("oldcontract");
        // Both fields are needed: businessstatus is written and oldcontract.id is read on the
        // operation objects.
        e.getFieldKeys().add("businessstatus");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // 续签状态改为同意
        for (DynamicObject dynamicObject : dataEntities) {
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.AGREE.getCode());
            // Each bill is saved one at a time inside the loop. If two bills share a contract,
            // that contract is queried and saved twice.
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});

            Long contractId = dynamicObject.getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(Collections.singletonList(contractId));

            Arrays.stream(contracts).forEach(obj -> {
                obj.set("inquerystatus", RenewInqueryStatusEnum.AGREE.getCode());
            });
            ContractRepository.getInstance().save(contracts);
        }
    }
}
