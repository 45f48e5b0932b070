package kd.hr.hlcm.opplugin.contract.activity.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * @Description 企业盖章校验
 */
@PreValidator(templateEnum = "companysign", validateIdKey = "signapply.id", validateSelectProperties = {
		"activityins", "handlestatus"})
public class CompanySignValidator extends AbstractPreValidator {
}
