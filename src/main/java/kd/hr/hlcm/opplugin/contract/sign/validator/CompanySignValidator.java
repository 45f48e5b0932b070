package kd.hr.hlcm.opplugin.contract.sign.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * 法人签署
 */
@PreValidator(templateEnum = "companysign", validateSelectProperties = { "activityins", "handlestatus" })
public class CompanySignValidator extends AbstractPreValidator {

}
