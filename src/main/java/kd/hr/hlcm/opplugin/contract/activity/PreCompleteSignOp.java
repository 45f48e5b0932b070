/*
 * Pre-check for the complete-sign activity that runs only CompleteSignValidator on the loaded
 * signapply.id. It carries no template annotation and overrides no transaction hooks.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.CompleteSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;

/**
 *@Description 完成签署流程活动预校验 操作插件
 */
@PreValidateOp(onPrepareProperties = "signapply.id")
public class PreCompleteSignOp extends AbstractPreValidateOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new CompleteSignValidator());

    }
}
