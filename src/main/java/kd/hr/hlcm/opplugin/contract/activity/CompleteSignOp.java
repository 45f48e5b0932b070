/*
 * Standard operation for the complete-sign flow activity. It loads signapply.id and validates
 * against the "compsign" template keyed by that id, together with CompleteSignValidator. The
 * transaction-end hook does nothing.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.CompleteSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 *@Description 完成签署流程活动标准操作插件
 */
@PreValidateOp(onPrepareProperties = "signapply.id")
@ValidatorOp(
        templateEnum = "compsign",
        validateIdKey = "signapply.id"
)
public final class CompleteSignOp extends AbstractValidateOp {

    /**
     * The same validator runs in PreCompleteSignOp, so a record that passes the pre-check meets
     * the same rules here.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new CompleteSignValidator());

    }
    /**
     * Empty hook: completing a signing triggers no follow-up call in this operation.
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {

    }
}
