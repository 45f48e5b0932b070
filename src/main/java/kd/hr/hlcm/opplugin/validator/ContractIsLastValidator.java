/*
 * Allows renewal inquiries only on the currently valid contract ("islatest"). On hlcm_contract the
 * record is the contract; on other entities (the expiry pre-warning) it is reached through
 * "contract". Batches off hlcm_contract prefix the message with the contract number.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 是否当前有效合同校验
 */
public class ContractIsLastValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        boolean isContract = "hlcm_contract".equals(dataEntities[0].getDataEntity().getDynamicObjectType().getName());
        for (ExtendedDataEntity dy : dataEntities) {
            DynamicObject contract = isContract ? dy.getDataEntity() : dy.getDataEntity().getDynamicObject("contract");
            String number = dataEntities.length != 1 && !isContract ? contract.getString("number") + "：" : "";
            if (!contract.getBoolean("islatest")) {
                addErrorMessage(dy, ResManager.loadKDString("%s仅支持对当前有效合同发起续签询问。",
                    "ContractIsLastValidator_0", "hr-hlcm-opplugin", number));
            }
        }
    }
}
