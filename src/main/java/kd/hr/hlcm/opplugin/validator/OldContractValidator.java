/*
 * Checks the original-contract number on each contract file entity in three ways. The number must
 * belong to the same employee, compared by employee number against the employee that
 * ContractFileUtils resolves from it. It must also differ from the file's own number, and it must
 * be blank when the business type is new sign. Each failure adds its own fatal error, so one
 * entity can collect several messages.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.utils.ContractFileUtils;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 档案实体的原合同校验
 */
public class OldContractValidator extends AbstractValidator {
    public OldContractValidator() {

    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String oldContractNumber = dataEntity.getString("oldcontract.number");
            String number = dataEntity.getString("number");
            String businessType = dataEntity.getString("businesstype");
            String empNumber = dataEntity.getString("empnumber");
            if (StringUtils.isNotBlank(oldContractNumber)) {
                // 判断原合同编码的员工工号是不是当前档案的员工工号
                DynamicObject oldContract = ContractFileUtils.getEmpByContractNumber(oldContractNumber);
                // If no employee is found for the number, this ownership check passes silently.
                if (oldContract != null && !StringUtils.equals(oldContract.getString("empnumber"), empNumber)) {
                    String errorMsg = ResManager.loadKDString("原合同编号“%s”不属于当前员工的合同，请修改。", "OldContractValidator_0", "hr-hlcm-opplugin", oldContractNumber);
                    this.addFatalErrorMessage(extendedDataEntity, errorMsg);
                }
                // A file cannot name itself as its own original contract.
                if (number.equals(oldContractNumber)) {
                    String errorMsg = ResManager.loadKDString("该合同的原合同编号不能为自己的合同编号，请修改。", "OldContractValidator_1", "hr-hlcm-opplugin", number);
                    this.addFatalErrorMessage(extendedDataEntity, errorMsg);
                }
            }
            // This runs independently of the block above, so a new-sign entity with a foreign
            // original number can receive all three errors.
            if (BusinessTypeEnum.NEW.getCombKey().equals(businessType) && StringUtils.isNotBlank(oldContractNumber)) {
                String errorMsg = ResManager.loadKDString("当前合同的签署业务类型为新签，原合同编号必须为空。", "OldContractValidator_2", "hr-hlcm-opplugin", number);
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }

    }
}
