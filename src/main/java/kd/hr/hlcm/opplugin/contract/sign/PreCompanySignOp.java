/*
 * Runs CompanySignValidator through AbstractPreValidateOp, the same check that CompanySignOp
 * registers for the operation itself.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.sign.validator.CompanySignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;

public final class PreCompanySignOp extends AbstractPreValidateOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new CompanySignValidator());
	}
}
