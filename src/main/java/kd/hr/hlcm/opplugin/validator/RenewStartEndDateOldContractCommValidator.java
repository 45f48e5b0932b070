/*
 * Delegates the renewal start and end date check against the old contract, entity by entity, to
 * ContractSignApplyRepository. Any non-empty message it returns becomes a fatal error on that
 * entity.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;

/**
 * 续签开始结束日期原合同校验
 */
public class RenewStartEndDateOldContractCommValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(RenewStartEndDateOldContractCommValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            String errorMsg = ContractSignApplyRepository.getInstance()
                    .renewStartEndDate4OldContractValidate(dynamicObject);
            // A null or empty message from the repository means the entity passed.
            if (HRStringUtils.isNotEmpty(errorMsg)) {
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
