/*
 * Holds one bill with its ordered validators and runs them against that bill. By default the first
 * non-empty message is returned; with validateAll set, every message is collected and joined with
 * newlines.
 */
package kd.hr.hlcm.business.domian.vaildator;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 一张单据的校验链：按顺序执行，默认遇到第一条错误即停止，validateAll 时执行全部并合并错误信息
 */
public class ValidatorHolder {
    private final DynamicObject bill;
    /**
     * Returned as-is by getValidators, so callers can add or remove validators on the live list.
     */
    private final List<AbstractContractSignValidator> validators = new ArrayList<>();
    /**
     * Defaults to false, which means stopping at the first error.
     */
    private boolean validateAll;

    public ValidatorHolder(DynamicObject bill) {
        this.bill = bill;
    }

    public List<AbstractContractSignValidator> getValidators() {
        return validators;
    }

    public void setValidateAll(boolean validateAll) {
        this.validateAll = validateAll;
    }

    public void addValidator(AbstractContractSignValidator validator) {
        validators.add(validator);
    }

    /** 错误信息（String），通过时为 null */
    public Object startValidate() {
        List<String> errors = new ArrayList<>();
        for (AbstractContractSignValidator validator : validators) {
            String error = validator.realValidate(bill);
            // null and empty messages both count as passing.
            if (HRStringUtils.isNotEmpty(error)) {
                if (!validateAll) {
                    return error;
                }
                errors.add(error);
            }
        }
        // Example: two failures give "first\nsecond", and no failures give null rather than an
        // empty string.
        return errors.isEmpty() ? null : String.join("\n", errors);
    }
}
