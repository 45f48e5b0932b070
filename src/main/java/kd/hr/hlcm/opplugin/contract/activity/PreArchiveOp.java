/*
 * Pre-check for the archive activity that runs only ArchiveValidator on the loaded signapply.id.
 * It has no template annotation or transaction hooks, unlike ArchiveOp.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.ArchiveValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;

/**
 *@Description 归档流程活动预校验操作插件
 */
@PreValidateOp(onPrepareProperties = "signapply.id")
public class PreArchiveOp extends AbstractPreValidateOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new ArchiveValidator());

    }
}
