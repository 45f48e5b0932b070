/*
 * Checks each entity on its own by passing it to
 * ContractSignApplyRepository.isDateStartOldStartValidate. That call returns error text for the
 * comparison with the previous contract's start date in the class note. Non-empty text is added as
 * a fatal error, and the time taken over all entities is logged.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;

/**
 * <p>Description 劳动合同签订-合同起始日期<上次合同起始日期
 *
 */
public class IsDateStartOldStartCommValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(IsDateStartOldStartCommValidator.class);

    @Override
    public void validate() {

        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            // Only the single entity is passed, with no preloaded data, so the order of entities
            // does not affect any result.
            String errorMsg = ContractSignApplyRepository.getInstance().isDateStartOldStartValidate(dynamicObject);
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }

        LOG.info("IsDateStartOldStartCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);

    }

}
