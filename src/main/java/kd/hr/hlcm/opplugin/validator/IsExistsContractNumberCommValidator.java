/*
 * Checks in one batch whether submitted applications reuse an existing contract number. All data
 * entities go to ContractSignApplyRepository.isExistsContractNumberBatch, which returns messages
 * keyed by bill id. Each non-empty message is attached as a fatal error to the entity found
 * through the bill-id map. The elapsed time is logged at the end.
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
 * 申请单提交时是否存在合同编号重复的申请单（合同或协议）校验类
 */
public class IsExistsContractNumberCommValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(IsExistsContractNumberCommValidator.class);
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities= this.getDataEntities();
        // Maps bill primary key to entity so that result keys can be matched back; each pk is cast
        // to Long, and two entities with the same pk would make toMap throw.
        Map<Long, ExtendedDataEntity> billIdAndEntityMap = Arrays.stream(dataEntities).collect(Collectors.toMap(extendedDataEntity->(Long)extendedDataEntity.getBillPkId(), extendedDataEntity->extendedDataEntity));
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // An empty message for a bill id means that bill has no duplicate number.
        Map<Long, String> result = ContractSignApplyRepository.getInstance().isExistsContractNumberBatch(dynamicObjectList);
        // A null or empty result means nothing is reported.
        if (result != null && result.size() > 0) {
            for (Map.Entry<Long, String> entry : result.entrySet()) {
                if (HRStringUtils.isNotEmpty(entry.getValue())) {
                    ExtendedDataEntity extendedDataEntity = billIdAndEntityMap.get(entry.getKey());
                    this.addFatalErrorMessage(extendedDataEntity, entry.getValue());
                }
            }
        }
        // Logs the run time in milliseconds.
        LOG.info("IsExistsContractNumberCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }
}
