package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 终止流程校验：只有流程处理中的单据可以终止
 */
public class TerminateValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity entity : getDataEntities()) {
            String handleStatus = entity.getDataEntity().getString("handlestatus");
            if (!HandleStatusEnum.PROCESSIN.getCombKey().equals(handleStatus)) {
                addFatalErrorMessage(entity, ResManager.loadKDString("单据的流程已结束，不能终止。",
                    "TerminateValidator_0", "hr-hlcm-opplugin"));
            }
        }
    }
}
