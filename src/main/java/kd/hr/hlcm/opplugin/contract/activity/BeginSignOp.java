/*
 * Standard operation for the begin-sign flow activity. It loads signapply and the activity
 * instance's taskstatus, and validates against the "beginsign" template keyed by signapply.id.
 * BeginSignValidator adds further checks, and no work is done at transaction end.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.BeginSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 *@Description 开始签署标准操作插件
 */
@PreValidateOp(onPrepareProperties = {"signapply","activityins.taskstatus"})
@ValidatorOp(
        templateEnum = "beginsign",
        validateIdKey = "signapply.id"
)
public final class BeginSignOp extends AbstractValidateOp {


    // The pre-check operation PreBeginSignOp registers this same validator, so both paths apply
    // identical rules.
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new BeginSignValidator());

    }

    // Empty hook: beginning a signing changes no other data here.
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {

    }
}
