package kd.hr.hlcm.opplugin.contract.sign.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * 完成签署
 */
@PreValidator(templateEnum = "compsign", validateSelectProperties = { "activityins", "handlestatus" })
public class CompleteSignValidator extends AbstractPreValidator {

}
