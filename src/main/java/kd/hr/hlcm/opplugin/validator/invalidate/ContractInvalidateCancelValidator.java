/*
 * Allows cancelling an invalidation only while its handlestatus is "1" (pending); records already
 * invalidated ("2") or cancelled ("3") get a fatal error.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;

/**
 * 作废撤销校验：只有待作废的记录可以撤销
 */
public class ContractInvalidateCancelValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity entity : getDataEntities()) {
            // The constant is the receiver, so a null handlestatus fails the check instead of
            // throwing.
            if (!ContInvalidHandleStatusEnum.TOBE.getValue().equals(entity.getDataEntity().getString("handlestatus"))) {
                addFatalErrorMessage(entity, ResManager.loadKDString("只有待作废的记录可以撤销。",
                    "ContractInvalidateCancelValidator_0", "hr-hlcm-opplugin"));
            }
        }
    }
}
