package kd.hr.hlcm.opplugin.contract.activity.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * @Description 发起线上归档校验
 */
@PreValidator(templateEnum = "archive", validateIdKey = "signapply.id", validateSelectProperties = {
		"signstatus", "billstatus", "handlestatus"})
public class ArchiveValidator extends AbstractPreValidator {
}
