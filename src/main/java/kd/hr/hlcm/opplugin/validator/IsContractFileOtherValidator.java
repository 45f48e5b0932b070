/*
 * Requires the contract type on each record to belong to the other-supplementary-agreement
 * category. It compares the type's group id with the OTHER category key and adds a fatal error on
 * any other value.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;

/**
 * 合同分类为其他附属协议
 */
public class IsContractFileOtherValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            long contractTypeGroupId = dataEntity.getLong("contracttype.group.id");
            if (ContractTypeCatEnum.OTHER.getPkId() != contractTypeGroupId) {
                String errorMsg = ResManager.loadKDString("合同类型“%s”所属合同大类不是其他附属协议，请修改。", "IsContractFileOtherValidator_0", "hr-hlcm-opplugin", new Object[]{dataEntity.getString("contracttype.name")});
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
