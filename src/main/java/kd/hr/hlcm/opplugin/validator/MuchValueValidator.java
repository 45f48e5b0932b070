/*
 * Validates multi-value data for all bills in one batch through
 * ISignManageService.validateMuchValueBatch. ContractSignUtils.setSignTemplateHisBatch first fills
 * the sign template history on the same objects, so that step must stay before the check. The
 * result maps bill ids to messages, and only bills whose id appears in it get a fatal error.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.business.domian.utils.ContractSignUtils;

public class MuchValueValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(MuchValueValidator.class);

    @Override
    public void validate() {

        long start1 = System.currentTimeMillis();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());

        // 填充签署模板历史版本
        ContractSignUtils.setSignTemplateHisBatch(dynamicObjectList);

        // 批量校验，返回单据id与错误信息
        Map<Long, String> billIdAndErrorMap = ISignManageService.getInstance().validateMuchValueBatch(dynamicObjectList);

        // A null result means no bill receives an error.
        if (billIdAndErrorMap != null) {
            Set<Long> billIds = billIdAndErrorMap.keySet();
            for (ExtendedDataEntity extendedDataEntity : dataEntities) {
                DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                long billId = dataEntity.getLong("id");
                // Presence of the id alone decides, so an id mapped to an empty message still adds
                // an error carrying that message.
                if (billIds.contains(billId)) {
                    this.addFatalErrorMessage(extendedDataEntity, billIdAndErrorMap.get(billId));
                }
            }
        }


        LOGGER.info("MuchValueValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start1);
    }
}
