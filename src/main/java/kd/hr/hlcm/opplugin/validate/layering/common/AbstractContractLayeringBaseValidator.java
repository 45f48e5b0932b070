/*
 * Common abstract parent for contract layering validators; it adds nothing to its base.
 */
package kd.hr.hlcm.opplugin.validate.layering.common;

import kd.sdk.hr.common.validator.AbstractLayeringBaseValidator;

public abstract class AbstractContractLayeringBaseValidator extends AbstractLayeringBaseValidator {

}
