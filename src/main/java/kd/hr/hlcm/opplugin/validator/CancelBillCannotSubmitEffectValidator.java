/*
 * Acts only on the hlcm_contractapplycancel and hlcm_empprotocolrelieve entities. It adds a fatal
 * error to every bill whose signway is "1", the value the message describes as electronic signing.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 合同注销、协议解除单据：电子签署时不允许直接提交并生效
 * */
public class CancelBillCannotSubmitEffectValidator extends AbstractValidator {
    private static final Log LOGGER = LogFactory.getLog(CancelBillCannotSubmitEffectValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        // The set is rebuilt on every call, and any other entity key returns at once, before any
        // bill is checked and without the timing log.
        Set<String> entitySets = Sets.newHashSet("hlcm_contractapplycancel", "hlcm_empprotocolrelieve");
        if (!entitySets.contains(getEntityKey())) {
            return;
        }

        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Each bill is judged on its own; bills with any other signway pass untouched.
            if (HRStringUtils.equals(SignWayEnum.ELECTRONIC.getCombKey(), dataEntity.getString("signway"))) {
                String errMsg = ResManager.loadKDString("当前签署方式为电子签署，不允许直接提交并生效，请先提交，并在完成签署后再进行归档。",
                    "CancelBillCannotSubmitEffectValidator_0", "hr-hlcm-opplugin");
                addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
        LOGGER.info("CancelBillCannotSubmitEffectValidator.validate ValidatorCostTime:{}",
            System.currentTimeMillis() - start1);
    }

}
