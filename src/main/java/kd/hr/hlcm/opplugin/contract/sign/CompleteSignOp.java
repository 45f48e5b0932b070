/*
 * Registers CompleteSignValidator for the complete-sign operation and replaces the
 * after-transaction hook with an empty body.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hlcm.opplugin.contract.sign.validator.CompleteSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

@ValidatorOp(templateEnum = "compsign")
public final class CompleteSignOp extends AbstractValidateOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new CompleteSignValidator());
	}

	/**
	 * The body is empty and has no super call, so nothing the parent class would do at this point
	 * runs for this operation.
	 */
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
	}
}
