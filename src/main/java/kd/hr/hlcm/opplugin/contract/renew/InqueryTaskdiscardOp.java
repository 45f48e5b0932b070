/*
 * Discards renewal inquiry bills inside the operation's transaction, choosing the path by each
 * bill's current business status. A bill already in the disagree state only gets its bill status
 * set to not-passed and is saved, and its contract is left untouched. Any other bill is set to
 * finished and saved. Its old contract is then loaded and given the finished inquiry status, so
 * both records close together.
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
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;

public final class InqueryTaskdiscardOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // businessstatus picks the branch below, and oldcontract is read only in the non-disagree
        // branch.
        e.getFieldKeys().add("oldcontract");
        e.getFieldKeys().add("businessstatus");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dynamicObject : dataEntities) {
            String status = dynamicObject.getString("businessstatus");
            // The constant is on the left of equals, so a null status falls through to the else
            // branch and the bill is finished.
            if(RenewInqueryStatusEnum.DISAGREE.getCode().equals(status)){
                dynamicObject.set("billstatus", BillStatusEnum.STATUS_NO_PASS.getCode());
                RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});
            }else{
                dynamicObject.set("businessstatus", RenewInqueryStatusEnum.FINISHED.getCode());
                RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});
                Long contractId = dynamicObject.getLong("oldcontract.id");
                DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(Collections.singletonList(contractId));
                Arrays.stream(contracts).forEach(obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.FINISHED.getCode()));
                ContractRepository.getInstance().save(contracts);
            }
        }
    }
}
