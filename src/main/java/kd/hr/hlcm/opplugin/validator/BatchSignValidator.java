/*
 * Stops electronic labor-contract sign bills that would sign several documents at once on a
 * platform that cannot batch-sign. For each such bill it counts entry rows whose contract type
 * group is not the CON category. An error is added only when issignother is set, the platform
 * reports no batch support, and that count is above zero.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hlcm.business.infrastructure.client.hrcs.IHRCSService;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

public class BatchSignValidator extends AbstractValidator {
    private static final Log LOGGER = LogFactory.getLog(BatchSignValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject signBill = extendedDataEntity.getDataEntity();
            // 电子签署的劳动合同，校验签署平台是否支持批量签署
            if (ProtocolTypeEnum.CON.getCombKey().equals(signBill.getString("protocoltype"))
                && SignWayEnum.ELECTRONIC.getCombKey().equals(signBill.getString("signway"))) {
                DynamicObjectCollection entryEntityCollection = signBill.getDynamicObjectCollection("entryentity");
                // The pk id is boxed with Long.valueOf before Objects.equals, so a row whose group
                // id equals the CON category pk is not counted.
                long otherCount =
                    entryEntityCollection.stream().map(dy -> dy.getLong("entrycontracttype.group.id")).filter(group -> !Objects.equals(Long.valueOf(ContractTypeCatEnum.CON.getPkId()), group)).count();
                // Because the && checks run in order, the platform support call is made only for
                // bills that have issignother set.
                if(signBill.getBoolean("issignother")
                    && !IHRCSService.getInstance().isSupportBatchSign()
                    && otherCount > 0) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString(
						"使用的电子签署平台不支持批量签署功能，请仅选择一份合同或协议。", "SignModeValidator_0", "hr-hlcm-opplugin"));
                }
            }
        }
        LOGGER.info("BatchSignValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start1);
    }
}
