/*
 * Pre-validation for remind-sign, keyed by signapply.id, with no template or selected properties;
 * validate only delegates to the base.
 */
package kd.hr.hlcm.opplugin.contract.activity.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * @Description 提醒签署校验
 */
@PreValidator(validateIdKey = "signapply.id")
public class RemindSignValidator extends AbstractPreValidator {
	@Override
	public void validate() {
		super.validate();
	}
}
