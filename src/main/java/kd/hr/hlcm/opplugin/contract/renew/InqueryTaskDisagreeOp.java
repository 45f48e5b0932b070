/*
 * Records a disagree decision on a renewal inquiry bill. Only the first data entity is handled,
 * and its bill is reloaded. The last task row is marked disagree in task status and node opinion,
 * and its inquiry date is set to now. The bill's business status becomes disagree, and the source
 * contract's inquiry status is set to disagree and saved. The row is chosen by position alone,
 * without the role and current-user match used by the agree step.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;
import kd.hr.hlcm.common.enums.RenewInqueryTaskStatusEnum;

/**
 * 续签询问单不同意操作插件
 */
public final class InqueryTaskDisagreeOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Loaded so that oldcontract.id can be read from the operation entity below.
        e.getFieldKeys().add("oldcontract");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        if(!ObjectUtils.isEmpty(dataEntities)){
            Object pkValue = dataEntities[0].getPkValue();
            DynamicObject dynamicObject = RenewInqueryRepository.getInstance().queryById(pkValue.toString());
            DynamicObjectCollection cols = dynamicObject.getDynamicObjectCollection("entryentity");
            // 设置当前任务经办意见与任务状态且增加询问日期
            DynamicObject dy = cols.get(cols.size()-1);
            dy.set("taskstatus", RenewInqueryTaskStatusEnum.DISAGREE.getCode());
            dy.set("nodeopinion",RenewInqueryTaskStatusEnum.DISAGREE.getCode());
            dy.set("inquerydate",new Date());
            // The same collection is set back onto the bill so the row changes are part of the
            // save below.
            dynamicObject.set("entryentity",cols);
            // 续签状态改为不同意
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.DISAGREE.getCode());
            // The bill is saved before the contract is touched, so a failure while loading or
            // saving the contract leaves the bill already marked disagree.
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});

            Long contractId = dataEntities[0].getLong("oldcontract.id");
            // The contract is looked up by the id from the operation entity; every contract
            // returned is marked disagree.
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(Collections.singletonList(contractId));

            Arrays.stream(contracts).forEach(obj -> {
                obj.set("inquerystatus", RenewInqueryStatusEnum.DISAGREE.getCode());
            });
            ContractRepository.getInstance().save(contracts);
        }
    }
}
