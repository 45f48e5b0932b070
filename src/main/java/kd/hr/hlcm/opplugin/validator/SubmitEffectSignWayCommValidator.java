/*
 * Stops submit-and-effect for entities whose sign way is electronic, because those must be
 * submitted first and archived after signing is completed. Every electronic entity receives the
 * same fatal message, and entities with any other sign way pass.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * @description 提交生效 签署方式是电子签，则不允许提交生效
 */
public class SubmitEffectSignWayCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(SubmitEffectSignWayCommValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            String signWay = dynamicObject.getString("signway");
            // Only the exact electronic sign-way key triggers the error; every other value passes.
            if(HRStringUtils.equals(signWay,SignWayEnum.ELECTRONIC.getCombKey())) {
                // 当前签署方式为电子签署，不允许直接提交并生效，请先提交，并在完成签署后再进行归档。
                String errorMsg = ResManager.loadKDString("当前签署方式为电子签署，不允许直接提交并生效，请先提交，并在完成签署后再进行归档。",
                        "SubmitEffectSignWayValidator_0", "hr-hlcm-business", new Object[0]);
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
        LOG.info("SubmitEffectSignWayCommValidator validate cost time:{}",
                (System.currentTimeMillis() - startTime));
    }
}
