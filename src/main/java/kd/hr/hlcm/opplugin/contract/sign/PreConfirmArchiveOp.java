/*
 * Runs ConfirmArchiveValidator through AbstractPreValidateOp, the same check that ConfirmArchiveOp
 * registers before archiving.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hlcm.opplugin.contract.sign.validator.ConfirmArchiveValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidateOp;

public final class PreConfirmArchiveOp extends AbstractPreValidateOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ConfirmArchiveValidator());
    }
}
