/*
 * Runs CompleteSignValidator through AbstractPreValidateOp, the same check that CompleteSignOp
 * registers for the operation itself.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.sign.validator.CompleteSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;

public final class PreCompleteSignOp extends AbstractPreValidateOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new CompleteSignValidator());
	}

}
