/*
 * Refuses the operation on each record whose "issyspreset" flag is set, adding a fatal error to
 * that record, so preset termination causes cannot be changed or deleted.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 合同终止原因校验：系统预置的终止原因不允许修改或删除
 */
public class BaseDataTerminateCauseValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity entity : getDataEntities()) {
            if (entity.getDataEntity().getBoolean("issyspreset")) {
                addFatalErrorMessage(entity, ResManager.loadKDString("系统预置的合同终止原因，不允许执行该操作。",
                    "BaseDataTerminateCauseValidator_0", "hr-hlcm-opplugin"));
            }
        }
    }
}
