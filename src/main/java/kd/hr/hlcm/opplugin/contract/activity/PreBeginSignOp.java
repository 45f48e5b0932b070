/*
 * Pre-check for the begin-sign activity that runs only BeginSignValidator on the loaded
 * signapply.id. It loads less than BeginSignOp, which also loads taskstatus.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.BeginSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;

/**
 *@Description 开始签署流程活动预校验操作插件
 */
@PreValidateOp(onPrepareProperties = "signapply.id")
public class PreBeginSignOp extends AbstractPreValidateOp {


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new BeginSignValidator());

    }
}
