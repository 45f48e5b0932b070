/*
 * Runs a person licence check only for bills that newly sign a labour contract or an employment
 * agreement. Each bill's protocoltype is mapped to ProtocolTypeEnum and its businesstype is
 * compared with the NEW key. Matching bills go one at a time to
 * LicenseRepository.checkPersonLicenses, whose non-empty message becomes a fatal error, and all
 * other bills are skipped.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.LicenseRepository;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 新签劳动合同或用工协议时校验人员许可
 */
public class LicenseCheckForPersonF7CommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(LicenseCheckForPersonF7CommValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            String businessType = dynamicObject.getString("businesstype");
            String protocolType = dynamicObject.getString("protocoltype");
            ProtocolTypeEnum protocolTypeEnum = ProtocolTypeEnum.getValueByKey(protocolType);
            // Both conditions must hold: protocol type CON or YG, and business type equal to NEW's
            // combined key; a CON bill with any other business type is therefore not checked.
            if ((ProtocolTypeEnum.CON == protocolTypeEnum || ProtocolTypeEnum.YG == protocolTypeEnum)
                    && HRStringUtils.equals(BusinessTypeEnum.NEW.getCombKey(), businessType)) {
                // Called per bill rather than in a batch, so the cost grows with the number of
                // matching bills.
                String errorMsg = LicenseRepository.getInstance().checkPersonLicenses(dynamicObject);
                if (HRStringUtils.isNotEmpty(errorMsg)) {
                    this.addFatalErrorMessage(dataEntity, errorMsg);
                }
            }
        }

        LOG.info("LicenseCheckForPersonF7CommValidator validate cost time:{}", System.currentTimeMillis() - startTime);
    }

}
