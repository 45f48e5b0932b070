/*
 * Checks the contract templates and contract type categories of all bills in one batch through
 * ContractRepository.tplConTypeValidBatch, which returns messages keyed by bill id. Each bill
 * reads its message by its "id" field and gets a fatal error only when that message is non-empty.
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
import kd.hr.hlcm.business.domian.repository.ContractRepository;

public class IsTplConTypeCatCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsTplConTypeCatCommValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // 获取当前操作的数数据对象
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 业务实体数据
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // 做批量校验 返回map key是业务实体id  value 是校验信息
        Map<Long,String> result = ContractRepository.getInstance().tplConTypeValidBatch(dynamicObjectList);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            long id = extendedDataEntity.getDataEntity().getLong("id");
            // getOrDefault yields "" for bills missing from the result map, so they pass without
            // an error.
            String errMsg = result.getOrDefault(id, "");
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }

        // Logs the elapsed milliseconds for the whole batch, the repository call included.
        LOG.info("IsTplConTypeCatCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }
}
