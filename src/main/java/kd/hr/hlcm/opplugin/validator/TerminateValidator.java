/*
 * Hands each bill to the terminate repository's status check and turns any returned message into a
 * fatal error on that bill; an empty result lets the bill pass.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.repository.TerminateRepository;

/**
 * 终止流程校验：只有流程处理中的单据可以终止（与中止协议同一状态校验）
 */
public class TerminateValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity entity : getDataEntities()) {
            TerminateRepository.getInstance().validateStatus(entity.getDataEntity())
                .ifPresent(message -> addFatalErrorMessage(entity, message));
        }
    }
}
