/*
 * Pre-check for the company-sign activity that runs only CompanySignValidator on the loaded
 * signapply.id. It carries no template annotation and does nothing else.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.CompanySignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;

/**
 *@Description 公司签署流程活动预校验操作插件
 */
@PreValidateOp(onPrepareProperties = "signapply.id")
public class PreCompanySignOp extends AbstractPreValidateOp {


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new CompanySignValidator());

    }
}
