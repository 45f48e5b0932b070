// Stand-in for the host platform: the base of layered validators; it adds nothing to its base.
package kd.sdk.hr.common.validator;

import kd.bos.entity.validate.AbstractValidator;

public abstract class AbstractLayeringBaseValidator extends AbstractValidator {
}
