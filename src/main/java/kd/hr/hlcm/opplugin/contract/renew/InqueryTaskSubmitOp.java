/*
 * On submit, every renewal inquiry bill in the operation gets the inquiry business status and is
 * saved. Its source contract's inquiry status is set to inquiry and saved as well. Each bill and
 * its contract are written in turn inside the loop, using the operation's own objects.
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
 * 续签询问单提交操作插件
 */
public final class InqueryTaskSubmitOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("oldcontract");
        e.getFieldKeys().add("businessstatus");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dynamicObject : dataEntities) {
            // businessstatus is loaded in onPreparePropertys, so it can be set here on the
            // operation object directly.
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.INQUERY.getCode());
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});

            // The contract id is read from the loaded oldcontract. If two bills share a contract,
            // it is queried and saved once per bill.
            Long contractId = dynamicObject.getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(Collections.singletonList(contractId));

            Arrays.stream(contracts).forEach(obj -> {
                obj.set("inquerystatus", RenewInqueryStatusEnum.INQUERY.getCode());
            });
            ContractRepository.getInstance().save(contracts);
        }
    }
}
