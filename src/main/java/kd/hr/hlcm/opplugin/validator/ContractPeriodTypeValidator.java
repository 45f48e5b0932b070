/*
 * Rejects saving a contract whose period type is the fixed-term type but whose planned end date is
 * empty. Each record gets its own fatal error, and records that pass are unaffected.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContractPeriodTypeEnum;

/**
 * @description:合同期限类型校验器
 **/
public class ContractPeriodTypeValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Long periodType = dataEntity.getLong("periodtype.id");
            Date planEndDate = dataEntity.getDate("planenddate");
            // A fixed-term record with a date passes, and so does any other period type with or
            // without a date.
            if (ContractPeriodTypeEnum.FIXED.getPkId() == periodType && planEndDate == null){
                String errorMsg = ResManager.loadKDString("合同期限类型为固定期限时，合同计划结束日期不能为空，请填写。", "ContractPeriodTypeValidator_0", "hr-hlcm-opplugin", new Object[0]);
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
