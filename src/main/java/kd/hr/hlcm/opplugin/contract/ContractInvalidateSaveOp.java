/*
 * Saves a contract invalidation in three stages. Three validators screen the records first. Inside
 * the transaction, each record is marked with the invalidate data source and given a handle status
 * chosen by its e-sign flag. After the transaction, the first record and a contract source id
 * taken from the operation options are passed to ContractRecordService.afterInvalidate.
 */
package kd.hr.hlcm.opplugin.contract;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.service.ContractRecordService;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;
import kd.hr.hlcm.common.enums.InitDataSourceEnum;
import kd.hr.hlcm.opplugin.validator.invalidate.HandleStatusValidator;
import kd.hr.hlcm.opplugin.validator.invalidate.InvalidateRecordValidator;
import kd.hr.hlcm.opplugin.validator.invalidate.SignStatusValidator;

/**
 * @Description 合同作废保存操作插件
 */
public final class ContractInvalidateSaveOp extends HRDataBaseOp {


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {


        // Signing-status, handle-status and invalidate-record checks are all registered here, so
        // each one applies to every record this operation saves.
        args.addValidator(new SignStatusValidator());
        // 推进状态校验器
        args.addValidator(new HandleStatusValidator());

        // 作废记录校验器
        args.addValidator(new InvalidateRecordValidator());

    }

    @Override

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 在此一次性设置关键属性

        DynamicObject[] dataEntities = e.getDataEntities();
        // The fields are set on the entities inside the transaction, before they are written, so
        // the saved rows already carry both values.
        Arrays.stream(dataEntities).forEach(record -> {
            // 设置【初始化文件来源】初始化来源为 作废
            record.set("initdatasource", InitDataSourceEnum.INVALIDATE.getValue());
            // 根据是否电子签 设置【推进状态】
            boolean iselesign = record.getBoolean("iselesign");
            // A paper contract (iselesign false) is marked INVALIDATED at once. An e-sign contract
            // (iselesign true) gets TOBE and stays pending.
            record.set("handlestatus", !iselesign ?
                    ContInvalidHandleStatusEnum.INVALIDATED.getValue() : ContInvalidHandleStatusEnum.TOBE.getValue());

        });


    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // Only index 0 is read, so at least one entity must reach this stage, and any further
        // entities in the batch are not passed to the service.
        DynamicObject record = e.getDataEntities()[0];

        // The option defaults to an empty string, which makes Long.parseLong throw
        // NumberFormatException, so the caller must supply a numeric "contractsourceid".
        String contractSourceIdText = this.getOption().getVariableValue("contractsourceid", "");
        long contractSourceId = Long.parseLong(contractSourceIdText);

        ContractRecordService
                .getInstance()
                .afterInvalidate(record, contractSourceId);

    }
}
