/*
 * Checks each entity one at a time by passing it to
 * ContractSignApplyRepository.isDateEndSignValidate. That call returns error text for the date
 * order in the class note, and non-empty text becomes a fatal error on that entity. Nothing is
 * preloaded here, and each call receives only its one entity. The elapsed time for the whole loop
 * is logged.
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
 * <p>Description 劳动合同签订-流程签署日期≤试用期到期日期≤合同止
 *
 */
public class IsDateEndSignCommValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(IsDateEndSignCommValidator.class);

    @Override
    public void validate() {

        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            // Each entity is judged on its own, so one failing entity does not stop the rest from
            // being checked.
            String errorMsg = ContractSignApplyRepository.getInstance().isDateEndSignValidate(dynamicObject);
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }

        LOG.info("IsDateEndSignCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);

    }


}
