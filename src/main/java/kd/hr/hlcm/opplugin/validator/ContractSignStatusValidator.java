/*
 * Blocks renewal inquiries for contracts that are already closed: changed, cancelled, stopped or
 * discarded. On hlcm_contract the record is the contract; on other entities (the expiry
 * pre-warning) the contract is reached through "contract". The entity name of the first record
 * decides, as in the sibling validators, and batches off hlcm_contract prefix the contract number.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;

/**
 * 签署状态校验：已改签/已解除/已终止/已作废的合同不能发起续签询问
 */
public class ContractSignStatusValidator extends AbstractValidator {
    @Override
    public void validate() {
        List<String> closed = Arrays.asList(ContractFileSignStatusEnum.CHANGE_SIGNED.getCombKey(),
            ContractFileSignStatusEnum.CANCEL_SIGN.getCombKey(), ContractFileSignStatusEnum.STOP_SIGNED.getCombKey(),
            ContractFileSignStatusEnum.DISCARD_SIGNED.getCombKey());
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        boolean isContract = "hlcm_contract".equals(dataEntities[0].getDataEntity().getDynamicObjectType().getName());
        for (ExtendedDataEntity dy : dataEntities) {
            DynamicObject contract = isContract ? dy.getDataEntity() : dy.getDataEntity().getDynamicObject("contract");
            String number = dataEntities.length != 1 && !isContract ? contract.getString("number") + "：" : "";
            if (closed.contains(contract.getString("signstatus"))) {
                addErrorMessage(dy, ResManager.loadKDString("%s合同签订状态为已改签/已解除/已终止/已作废时，不能发起续签询问。",
                    "ContractSignStatusValidator_0", "hr-hlcm-opplugin", number));
            }
        }
    }
}
