/*
 * Runs CancelProtocolValidUtils' required-field check on each bill of the hlcm_contractapplycancel
 * and hlcm_empprotocolrelieve entities and turns any message it returns into a fatal error on that
 * bill; other entity keys return immediately.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.utils.CancelProtocolValidUtils;

public class CancelProtocolMustInputValidator extends AbstractValidator {
    private static final Log LOGGER = LogFactory.getLog(CancelProtocolMustInputValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        Set<String> entitySets = Sets.newHashSet("hlcm_contractapplycancel", "hlcm_empprotocolrelieve");
        if (!entitySets.contains(getEntityKey())) {
            return;
        }
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // The utility decides which fields are required and words the message; a result that
            // HRStringUtils.isNotEmpty rejects means the bill passes.
            String errMsg = CancelProtocolValidUtils.getInstance().CancelProtocolMustInputValidate(dataEntity);
            if (HRStringUtils.isNotEmpty(errMsg)) {
                addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }

        // The elapsed milliseconds are logged only when the entity key matched.
        LOGGER.info("CancelProtocolMustInputValidator.validate ValidatorCostTime:{}",
            System.currentTimeMillis() - start1);
    }

}
