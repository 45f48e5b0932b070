package kd.hr.hlcm.opplugin.contract.sign.validator;

import kd.hr.hlcm.opplugin.prevalidate.AbstractPreValidator;
import kd.hr.hlcm.opplugin.prevalidate.PreValidator;

/**
 * 确认归档
 */
@PreValidator(templateEnum = "confirmarchive", validateSelectProperties = { "signstatus", "billstatus",
		"handlestatus" })
public class ConfirmArchiveValidator extends AbstractPreValidator {

}
