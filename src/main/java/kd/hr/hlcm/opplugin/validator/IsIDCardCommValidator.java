/*
 * Checks the format of identity numbers on each data entity. Only records that have both a card
 * number and a card type are examined, and only type id 1010 is passed to
 * IDCardUtils.validIdentityCardNo. A failed check adds a fatal error, and the run time is logged
 * at the end.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.CertificateTypeEnum;
import kd.hr.hlcm.common.utils.IDCardUtils;

/**
 * 证件号码-格式校验器
 */
public class IsIDCardCommValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(IsIDCardCommValidator.class);

    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dy = extendedDataEntity.getDataEntity();
            String cardNum = dy.getString("cardnumber");
            DynamicObject cardType = dy.getDynamicObject("cardtype");
            // A record missing either the number or the type passes without any check.
            if (HRStringUtils.isNotEmpty(cardNum) && cardType != null) {
            	// 证件类型需判断下是否为大陆居民身份证（id为1010的证件类型）
				long cardTypeId = cardType.getLong("id");
            	// Any other card type id is accepted as entered; the first argument is null and
            	// "CN01" is passed as it stands.
            	if(cardTypeId == CertificateTypeEnum.ID_CARD.getCombKey() && !IDCardUtils.validIdentityCardNo(null, "CN01", cardNum)) {
            		String errorMsg = ResManager.loadKDString("证件号码格式错误，请修改。", "IsIDCardValidator_0", "hr-hlcm-business", new Object[0]);
            		this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            	}
            }
        }
        // The elapsed milliseconds cover the whole loop.
        LOG.info("IsIDCardCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }
}
