/*
 * Rejects a contract whose planned end date falls before its start date, checking each record on
 * its own.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class ContractDateValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for(ExtendedDataEntity extendedDataEntity: dataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Date startDate = dataEntity.getDate("startdate");
            Date planEndDate = dataEntity.getDate("planenddate");
            // A missing planned end date skips the check, so open-ended contracts pass. Equal
            // start and end dates also pass, because after is strict.
            if(planEndDate != null &&  startDate.after(planEndDate)){
                String errorMsg = ResManager.loadKDString("合同的计划结束日期不能早于合同开始日期。","ContractDateValidator_0","hr-hlcm-opplugin",new Object[0]);
                addFatalErrorMessage(extendedDataEntity,errorMsg);
            }
        }
    }
}
