/*
 * For new, renewal and change signing applications, the ID-number check is delegated to the
 * sign-apply repository. Any non-empty message it returns becomes a fatal error on that record.
 * Other business types are skipped without calling the repository.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 申请的业务类型为新签、续签、改签时，校验证件号码
 */
public class IDCardNumberValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for(ExtendedDataEntity extendedDataEntity : dataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String businessType = dataEntity.getString("businesstype");
            // The list of checked types is rebuilt for every record. An unlisted business type is
            // not in it and skips the check.
            List<String> checkTypes = Lists.newArrayList(BusinessTypeEnum.NEW.getCombKey(), BusinessTypeEnum.RENEW.getCombKey(), BusinessTypeEnum.CHANGE.getCombKey());
            if(checkTypes.contains(businessType)){
                String errorMsg = ContractSignApplyRepository.getInstance().checkIDCard(dataEntity);
                if(HRStringUtils.isNotEmpty(errorMsg)){
                    addFatalErrorMessage(extendedDataEntity, errorMsg);
                }
            }
        }
    }
}
