/*
 * Loads the contract named by the "contractsourceid" option and refuses the whole batch when the
 * contract is missing or its sign status is changed, cancelled, stopped or discarded. The same
 * message goes to every record.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;

/**
 * 签署状态校验：已改签、已解除、已终止、已作废的合同不可作废
 */
public class SignStatusValidator extends AbstractValidator {
    private static final List<String> FORBIDDEN = Arrays.asList(ContractFileSignStatusEnum.CHANGE_SIGNED.getCombKey(),
        ContractFileSignStatusEnum.CANCEL_SIGN.getCombKey(), ContractFileSignStatusEnum.STOP_SIGNED.getCombKey(),
        ContractFileSignStatusEnum.DISCARD_SIGNED.getCombKey());

    @Override
    public void validate() {
        String contractSourceId = getOption().getVariableValue("contractsourceid", "");
        // A non-numeric or absent option leaves contract null, which is reported like a contract
        // that was not found; for example, option "abc" gives the not-found message.
        DynamicObject contract = contractSourceId.matches("\\d+")
            ? new HRBaseServiceHelper("hlcm_contract").queryOne("signstatus", Long.parseLong(contractSourceId)) : null;
        String errorMsg = null;
        if (contract == null) {
            errorMsg = ResManager.loadKDString("未找到要作废的合同。", "SignStatusValidator_0", "hr-hlcm-opplugin");
        } else if (FORBIDDEN.contains(contract.getString("signstatus"))) {
            errorMsg = ResManager.loadKDString("合同当前的签署状态不允许作废。", "SignStatusValidator_1", "hr-hlcm-opplugin");
        }
        if (errorMsg != null) {
            for (ExtendedDataEntity entity : getDataEntities()) {
                addFatalErrorMessage(entity, errorMsg);
            }
        }
    }
}
