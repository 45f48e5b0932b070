/*
 * Registers CompanySignValidator as the only check of the company-sign operation, and takes all
 * other handling from AbstractValidateOp.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.sign.validator.CompanySignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

@ValidatorOp(templateEnum = "companysign")
public final class CompanySignOp extends AbstractValidateOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new CompanySignValidator());
	}
}
