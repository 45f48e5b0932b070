/*
 * Checks the contract-type category for all records in one batch repository call. Each returned
 * message is mapped back to its record by the data entity's id and raised as a fatal error.
 * Records with no entry in the result, or with an empty message, pass. The elapsed time is logged.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;

/**
 * @description  通用校验【合同类型分类校验】
 */
public class ContractTypeCatCommValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(ContractTypeCatCommValidator.class);
    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // The whole batch goes to the repository at once, and the returned map is keyed by data
        // entity id.
        Map<Long, String> result = ContractSignApplyRepository.getInstance().contractTypeCatValidateBatch(dynamicObjectList);
        for(ExtendedDataEntity extendedDataEntity : dataEntities){
            long id = extendedDataEntity.getDataEntity().getLong("id");
            // getOrDefault with an empty string lets records missing from the map fall through the
            // empty-message check.
            String errMsg = result.getOrDefault(id, "");
            if(HRStringUtils.isNotEmpty(errMsg)){
                addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
        LOG.info("ContractTypeCatCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }
}
