/*
 * Rejects the terminate operation when more than one bill is selected and puts the same fatal
 * message on every selected row.
 */
package kd.hr.hlcm.opplugin.validate.layering.common.protocol;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hlcm.opplugin.validate.layering.common.AbstractContractLayeringBaseValidator;

/**
 * <p> 每次只能终止一个流程，请选择需要终止流程的单据。 </p>
 *
 */
public class ProtocolBasePerTerminateOneRowValidator extends AbstractContractLayeringBaseValidator {
    /**
     * 校验器具体逻辑
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] entities = getDataEntities();
        // A single row, no rows, or a null array passes without error.
        if (entities == null || entities.length <= 1) {
            return;
        }
        String msg = ResManager.loadKDString("每次只能终止一个流程，请选择需要终止流程的单据。", "ProtocolBasePerTerminateOneRowValidator_0",
                "hr-hlcm-opplugin", new Object[] {});

        // Null rows and rows without a data entity get no message, yet they still count toward the
        // length check.
        for (ExtendedDataEntity extendedDataEntity : entities) {
            if (extendedDataEntity != null && extendedDataEntity.getDataEntity() != null) {
                this.addFatalErrorMessage(extendedDataEntity, msg);
            }
        }
    }
}
