/*
 * Applies the sign-way match check only to the two entities listed in entitySets. Each bill is
 * checked by CancelProtocolValidUtils.matchSignwayValidate, and a non-empty message becomes a
 * fatal error.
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

public class MatchSignWayValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(MatchSignWayValidator.class);

    @Override
    public void validate() {

        long start1 = System.currentTimeMillis();
        Set<String> entitySets = Sets.newHashSet("hlcm_contractapplycancel","hlcm_empprotocolrelieve");
        // For any other entity key validate returns at once, which also skips the timing log.
        if( !entitySets.contains(this.getEntityKey()) ){
            return;
        }

        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // The check runs per bill and returns the message to report, or an empty one.
            String errMsg = CancelProtocolValidUtils.getInstance().matchSignwayValidate(dataEntity);
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }

        LOGGER.info("MatchSignWayValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start1);
    }

}
