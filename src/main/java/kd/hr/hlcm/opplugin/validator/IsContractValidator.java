/*
 * Checks each entity on its own. The group id of its contract type must equal the primary key of
 * ContractTypeCatEnum.CON; otherwise a localized fatal error is added to that entity.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;

/**
 * <p>Description 劳动合同签订-是否可签-是否为劳动合同
 *
 */
public class IsContractValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataObj = extendedDataEntity.getDataEntity();
            // 根基合同类型获取合同类型大类
            long contractTypeGroupId = dataObj.getLong("contracttype.group.id");
            if (ContractTypeCatEnum.CON.getPkId() != contractTypeGroupId) {
                // 合同类型“%s”所属合同大类不是劳动合同，请修改。
                String errorMsg = ResManager.loadKDString("合同类型“%s”所属合同大类不是劳动合同，请修改。",
                        "IsContractValidator_0", "hr-hlcm-opplugin", new Object[]{dataObj.getString("contracttype.name")});
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }

}
