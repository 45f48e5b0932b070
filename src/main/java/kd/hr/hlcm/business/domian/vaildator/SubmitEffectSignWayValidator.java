/*
 * Rejects submit-and-effect when the sign way is electronic, which must be submitted and signed
 * first. Any other or empty sign way passes.
 */
package kd.hr.hlcm.business.domian.vaildator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 直接提交并生效时校验签署方式：电子签署不允许直接提交并生效
 */
public class SubmitEffectSignWayValidator extends AbstractContractSignValidator {

    @Override
    public String realValidate(DynamicObject bill) {
        if (HRStringUtils.equals(bill.getString("signway"), SignWayEnum.ELECTRONIC.getCombKey())) {
            return ResManager.loadKDString("当前签署方式为电子签署，不允许直接提交并生效，请先提交，并在完成签署后再进行归档。",
                "SubmitEffectSignWayValidator_0", "hr-hlcm-business");
        }
        return null;
    }
}
