package kd.hr.hlcm.opplugin.contract.activity.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * @Description 开始签署校验
 */
@PreValidator(templateEnum = "beginsign", validateIdKey = "signapply.id", validateSelectProperties = {
		"activityins", "handlestatus"})
public class BeginSignValidator extends AbstractPreValidator {
}
