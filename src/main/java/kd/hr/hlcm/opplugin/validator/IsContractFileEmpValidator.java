/*
 * Requires the contract type on each record to belong to the employment-agreement category. It
 * compares the type's group id with the EMP category key and adds a fatal error on any other
 * value.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;

/**
 * 合同类型所属合同大类须为用工协议
 */
public class IsContractFileEmpValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            long contractTypeGroupId = dataEntity.getLong("contracttype.group.id");
            if (ContractTypeCatEnum.EMP.getPkId() != contractTypeGroupId) {
                String errorMsg = ResManager.loadKDString("合同类型“%s”所属合同大类不是用工协议，请修改。", "IsContractFileEmpValidator_0", "hr-hlcm-opplugin", new Object[]{dataEntity.getString("contracttype.name")});
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
