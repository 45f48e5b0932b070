package kd.hr.hlcm.opplugin.contract.activity.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * @Description 完成签署校验
 */
@PreValidator(templateEnum = "compsign", validateIdKey = "signapply.id", validateSelectProperties = {
		"activityins", "handlestatus"})
public class CompleteSignValidator extends AbstractPreValidator {
}
