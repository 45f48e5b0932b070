/*
 * Runs the person license check only for new CON or YG protocol bills and returns
 * LicenseRepository's result. Every other bill passes with null.
 */
package kd.hr.hlcm.business.domian.vaildator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.LicenseRepository;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 新签劳动合同或用工协议时校验人员许可
 */
public class LicenseCheckForPersonF7Validator extends AbstractContractSignValidator {

    @Override
    public String realValidate(DynamicObject bill) {
        ProtocolTypeEnum protocolType = ProtocolTypeEnum.getValueByKey(bill.getString("protocoltype"));
        // Both conditions must hold: a CON or YG protocol type, and the new business type.
        if ((protocolType == ProtocolTypeEnum.CON || protocolType == ProtocolTypeEnum.YG)
                && HRStringUtils.equals(BusinessTypeEnum.NEW.getCombKey(), bill.getString("businesstype"))) {
            return LicenseRepository.getInstance().checkPersonLicenses(bill);
        }
        return null;
    }
}
