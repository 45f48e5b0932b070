/*
 * Moves renewal inquiry bills back to the to-be-inquired state when they are unsubmitted, inside
 * the operation's transaction. For each bill, the bill is saved first with its status reset and
 * its entry collection set to null. Then its old contract is loaded by id and given the same
 * to-be-inquired status, so the contract and the bill agree.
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

public final class InqueryTaskUnsubmitOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("oldcontract");
        e.getFieldKeys().add("businessstatus");
        // entryentity is loaded only so that it can be set to null below.
        e.getFieldKeys().add("entryentity");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dynamicObject : dataEntities) {
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.TO_BE_INQUERY.getCode());
            dynamicObject.set("entryentity", null);
            // Saving one bill per call means each bill is written before its own contract is
            // updated.
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});

            Long contractId = dynamicObject.getLong("oldcontract.id");
            // queryByPkValue takes a list, so the single contract id is wrapped in a one-element
            // list.
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(Collections.singletonList(contractId));
            Arrays.stream(contracts).forEach(obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.TO_BE_INQUERY.getCode()));
            ContractRepository.getInstance().save(contracts);
        }
    }
}
