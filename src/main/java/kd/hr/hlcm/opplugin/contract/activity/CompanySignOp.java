/*
 * Standard operation for the company-sign flow activity. It loads only signapply.id and validates
 * against the "companysign" template keyed by that id, plus CompanySignValidator. No transaction
 * hooks are overridden.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.activity.validator.CompanySignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 *@Description 公司签署流程活动标准操作插件
 */
@PreValidateOp(onPrepareProperties = "signapply.id")
@ValidatorOp(
        templateEnum = "companysign",
        validateIdKey = "signapply.id"
)
public final class CompanySignOp extends AbstractValidateOp {


    /**
     * PreCompanySignOp registers this same validator, so the pre-check and the real operation
     * apply the same rules.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new CompanySignValidator());

    }
}
