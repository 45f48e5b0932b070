/*
 * Checks each entity separately by calling ContractSignApplyRepository.isDateStartEndValidate for
 * the start-before-end rule in the class note. Any non-empty text returned becomes a fatal error
 * on that entity. Nothing is loaded in advance, and the loop's total time is logged.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;

/**
 * <p>Description 劳动合同签订-合同起≤合同止
 *
 */
public class IsDateStartEndCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsDateStartEndCommValidator.class);

    @Override
    public void validate() {

        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Each call gets only the current entity, so entities are judged independently, and
            // one failure does not stop the others from being checked.
            String errorMsg = ContractSignApplyRepository.getInstance().isDateStartEndValidate(dataEntity);
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }

        LOG.info("IsDateStartEndCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);

    }


}
