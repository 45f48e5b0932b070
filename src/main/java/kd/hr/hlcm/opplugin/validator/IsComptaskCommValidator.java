/*
 * Validates contracts whose term is the completion of a given work task. Each record is passed to
 * checkCompTaskValid on the contract repository, one call per record, and any non-empty returned
 * message is raised as a fatal error. The repository instance is fetched once before the loop. The
 * total elapsed time is logged.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractRepository;

/**
 * @description  通用校验【完成一定工作任务为期限的合同校验】
 */
public class IsComptaskCommValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(IsComptaskCommValidator.class);
    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        ContractRepository contractRepository = ContractRepository.getInstance();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            // An empty message means the record passes this check.
            String errMsg = contractRepository.checkCompTaskValid(dynamicObject);
            if (HRStringUtils.isNotEmpty(errMsg)) {
                addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
        LOG.info("IsComptaskCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }
}
