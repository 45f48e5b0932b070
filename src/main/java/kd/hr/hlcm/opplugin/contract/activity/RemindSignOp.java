/*
 * Standard operation for the remind-sign flow activity. It loads signapply, the activity
 * instance's taskstatus and processstatus. Unlike the other activity operations, its ValidatorOp
 * gives only validateIdKey and no templateEnum.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.RemindSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 *@Description 提醒签署流程活动标准操作插件
 */
@PreValidateOp(onPrepareProperties = {"signapply","activityins.taskstatus","processstatus"})
@ValidatorOp(
        validateIdKey = "signapply.id"
)
public final class RemindSignOp extends AbstractValidateOp {

    // RemindSignValidator is the only explicit check, and it can rely on the three prepared
    // properties being loaded.
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new RemindSignValidator());

    }

}
