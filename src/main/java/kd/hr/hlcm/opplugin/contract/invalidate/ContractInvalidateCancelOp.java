/*
 * Cancels contract invalidation records. After the operation transaction, each record gets the
 * cancel handle status. Its source contract's actual signing company history is replaced by a
 * reloaded object that carries the legal entity. The first contract number in the contract's entry
 * rows is then passed to the HRCS cancel service. All records are written back to
 * hlcm_invalicontract in one batch at the end. The fields loaded in onPreparePropertys include
 * every field the after-transaction step reads from the record and its source contract.
 */
package kd.hr.hlcm.opplugin.contract.invalidate;

import java.util.Arrays;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.infrastructure.client.hrcs.IHRCSService;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;
import kd.hr.hlcm.opplugin.validator.invalidate.ContractInvalidateCancelValidator;

/**
 * 作废撤销操作插件
 */
public final class ContractInvalidateCancelOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // 单据状态
        evt.getFieldKeys().add("handlestatus");
        // 数据来源
        evt.getFieldKeys().add("initdatasource");
        // 原合同
        evt.getFieldKeys().add("contractsource");
        // 原合同分录
        evt.getFieldKeys().add("contractsource.entryentity");
        // 原合同.工号
        evt.getFieldKeys().add("contractsource.empnumber");
        // 原合同.姓名
        evt.getFieldKeys().add("contractsource.name");
        // 原合同.实际签署公司历史
        evt.getFieldKeys().add("contractsource.actualsigncompanyhis");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ContractInvalidateCancelValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        Arrays.stream(dataEntities).forEach(record -> {
            // 单据状态
            record.set("handlestatus", ContInvalidHandleStatusEnum.CANCEL.getValue());
            DynamicObject contract = record.getDynamicObject("contractsource");
            // A new helper is built for every record. queryOne fetches only the lawentity field of
            // the signing company history row whose id equals the contract's current reference.
            HRBaseServiceHelper signCompanyHisHelper = new HRBaseServiceHelper("hbss_signcompanyhis");
            QFilter filter = new QFilter("id", "=", contract.getLong("actualsigncompanyhis.id"));
            DynamicObject signCompanyHis = signCompanyHisHelper.queryOne("lawentity",new QFilter[]{filter});
            // The reference is replaced with the reloaded object, so the contract handed to the
            // cancel service holds the queried lawentity.
            contract.set("actualsigncompanyhis",signCompanyHis);
            // Only the first entry row's contractno is used. If the entry collection is empty, the
            // Optional is empty and no cancel call is made for that contract.
            Optional<String> firstContractNo = contract.getDynamicObjectCollection("entryentity").stream()
                .findFirst().map(entry -> entry.getString("contractno"));
            firstContractNo.ifPresent(contractNo -> IHRCSService.getInstance().cancel(contract, contractNo));
        });
        // Runs once after the loop. Every record's cancel status is saved, including records whose
        // contract had no contract number.
        new HRBaseServiceHelper("hlcm_invalicontract").updateDatas(dataEntities);
    }
}
