/*
 * Checks each bill before termination by asking TerminateRepository.validateStatus for a message.
 * A present message is added as a fatal error on that entity, and an empty Optional lets the
 * entity pass. A null entity array, a null entry or an entry without a data entity is skipped, so
 * it gets no error.
 */
package kd.hr.hlcm.opplugin.contract.protocol.validator;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.repository.TerminateRepository;

/**
 * @Description 中止协议
 **/
public class ProtocolBasePerTerminateValidator extends AbstractValidator {
    @Override
    public void validate() {
        final ExtendedDataEntity[] entities = getDataEntities();
        if (entities != null) {
            for (final ExtendedDataEntity extendedDataEntity : entities) {
                if (extendedDataEntity != null && extendedDataEntity.getDataEntity() != null) {
                    DynamicObject signBill = extendedDataEntity.getDataEntity();
                    final Optional<String> optionalResult = TerminateRepository.getInstance().validateStatus(signBill);
                    if (optionalResult.isPresent()) {
                        this.addFatalErrorMessage(extendedDataEntity, optionalResult.get());
                    }
                }
            }
        }
    }
}
