/*
 * Applies IsOrgSameValidator to each submitted entity to check that the employee's organization
 * matches the current administrative organization. A non-empty message from realValidate becomes a
 * fatal error. Run time is logged at the end.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.vaildator.IsOrgSameValidator;

/**
 * 申请单提交时判断员工组织和当前行政组织是否相同
 */
public class IsOrgSameCommValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(IsOrgSameCommValidator.class);
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            // A new validator instance is built for each entity, so no state is carried between
            // entities.
            IsOrgSameValidator isOrgSameValidator = new IsOrgSameValidator();
            String errorMsg = isOrgSameValidator.realValidate(dynamicObject);
            // An empty message means the organizations match.
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
        LOG.info("IsOrgSameCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }

}
