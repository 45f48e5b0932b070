package kd.hr.hlcm.opplugin.contract.sign.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * 发起签署
 */
@PreValidator(templateEnum = "beginsign", validateSelectProperties = { "activityins", "handlestatus" })
public class BeginSignValidator extends AbstractPreValidator {

}
