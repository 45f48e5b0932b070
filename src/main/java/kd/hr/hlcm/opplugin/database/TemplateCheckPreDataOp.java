/*
 * Adds a TplCheckPreDataValidator to the operation's validators and does nothing else, so all
 * checking for this operation happens inside that validator.
 */
package kd.hr.hlcm.opplugin.database;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.validator.TplCheckPreDataValidator;

/**
 * 添加模板预验证操作
 */
public final class TemplateCheckPreDataOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new TplCheckPreDataValidator());
    }
}
