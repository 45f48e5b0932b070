/*
 * Runs BeginSignValidator through AbstractPreValidateOp, the same check that BeginSignOp registers
 * for the operation itself.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.sign.validator.BeginSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;

public final class PreBeginSignOp extends AbstractPreValidateOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new BeginSignValidator());
	}

}
