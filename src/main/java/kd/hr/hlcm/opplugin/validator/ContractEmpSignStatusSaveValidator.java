/*
 * Requires an actual end date when a record's sign status is one of two terminating states,
 * CANCEL_SIGN or STOP_SIGNED from ContractFileSignStatusEnum. Records in any other status are not
 * checked.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;

public class ContractEmpSignStatusSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        // The list holds getCombKey values, so signstatus must store that same combined-key form
        // for contains to match.
        List<String> list = Arrays.asList(ContractFileSignStatusEnum.CANCEL_SIGN.getCombKey(),
            ContractFileSignStatusEnum.STOP_SIGNED.getCombKey());
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for(ExtendedDataEntity extendedDataEntity: dataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String signStatus = dataEntity.getString("signstatus");
            Date endDate = dataEntity.getDate("enddate");
            // A null or unlisted status is not contained in the list, so the record passes without
            // the end-date check.
            if(list.contains(signStatus)){
                // 已终止/已解除时，合同实际结束日期不能为空
                if(endDate == null){
                    String errorMsg = ResManager.loadKDString("合同签订状态为已终止/已解除时，合同实际结束日期不能为空，请填写。",
                        "ContractEmpSignStatusSaveValidator_0","hr-hlcm-opplugin");
                    addFatalErrorMessage(extendedDataEntity,errorMsg);
                }
            }
        }
    }
}
