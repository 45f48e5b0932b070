/*
 * Ensures, for cancellation and relieve entities only, that the sign date is not earlier than the
 * original protocol's start date. The check is delegated to CancelProtocolValidUtils, and any
 * other entity key returns immediately without checking.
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

/**
 * 签约日期不能早于原协议开始日期校验
 *
 */
public class SignDateCannotBeforeStartDateValidator extends AbstractValidator {


    private static final Log LOGGER = LogFactory.getLog(SignDateCannotBeforeStartDateValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        // The allowed entity keys are rebuilt on each call and matched against getEntityKey.
        Set<String> entitySets = Sets.newHashSet("hlcm_contractapplycancel","hlcm_empprotocolrelieve");
        if(!entitySets.contains(getEntityKey())){
            return;
        }
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String errMsg = CancelProtocolValidUtils.getInstance().signDateCannotBeforeOldStartDateValidate(dataEntity);
            // An empty result from the utility means the dates are acceptable.
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
        LOGGER.info("SignDateCannotBeforeStartDateValidator.validate ValidatorCostTime:{}", (System.currentTimeMillis() - start1));
    }


}
