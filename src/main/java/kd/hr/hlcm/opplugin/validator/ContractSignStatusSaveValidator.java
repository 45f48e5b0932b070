/*
 * Requires an actual end date on every record whose sign status is one of three closing states:
 * cancelled, changed or stopped signing. A record with such a status but no end date gets a fatal
 * error. Records in any other status are not checked at all.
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

/** 
 * @description:合同签约状态保存校验
 */
public class ContractSignStatusSaveValidator  extends AbstractValidator {
    @Override
    public void validate() {
        // The three status keys are built once per validate call. They are compared by exact
        // string match against the stored signstatus value, so an empty or unlisted status skips
        // the check.
        List<String> list = Arrays.asList(ContractFileSignStatusEnum.CANCEL_SIGN.getCombKey(), ContractFileSignStatusEnum.CHANGE_SIGNED.getCombKey()
                , ContractFileSignStatusEnum.STOP_SIGNED.getCombKey());
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String signStatus = dataEntity.getString("signstatus");
            Date endDate = dataEntity.getDate("enddate");
            if (list.contains(signStatus) && endDate == null){
                String errorMsg = ResManager.loadKDString("合同签订状态为已改签/已终止/已解除时，合同实际结束日期不能为空，请填写。", "ContractSignStatusSaveValidator_0", "hr-hlcm-opplugin", new Object[0]);
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
