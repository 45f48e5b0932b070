/*
 * Checks that a record's linked main contract number belongs to a contract that
 * ContractFileUtils.isExistContractByNumber reports as existing. Records without a linked number
 * pass.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.utils.ContractFileUtils;

public class ContractOtherOriginNumberValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for(ExtendedDataEntity extendedDataEntity: dataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String number = dataEntity.getString("maincontract.number");
            // isNotBlank treats null, empty and whitespace-only numbers as absent, so those
            // records are neither looked up nor failed.
            if(StringUtils.isNotBlank(number)){
                // Each record with a number triggers its own lookup, with no batching across
                // records.
                boolean isExist = ContractFileUtils.isExistContractByNumber(number);
                if (!isExist) {
                    String errorMsg = ResManager.loadKDString("关联合同档案编号“%s”不存在，请修改。",
                        "ContractOtherOriginNumberValidator_0", "hr-hlcm-opplugin", number);
                    addFatalErrorMessage(extendedDataEntity, errorMsg);
                }
            }
        }
    }
}
