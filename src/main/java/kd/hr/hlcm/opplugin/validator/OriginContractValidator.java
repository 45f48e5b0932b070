/*
 * Verifies that the related main contract number on each contract file belongs to the same
 * employee. The entity's employee id is compared with the employee that ContractFileUtils resolves
 * from that number, and a mismatch adds a fatal error. Blank numbers are skipped.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.utils.ContractFileUtils;

/**
 * 合同档案的关联合同 文件编号是否属于该员工 校验
 */
public class OriginContractValidator extends AbstractValidator {

    private static final String  EMPLOYEE_ID = "employee.id";

    public OriginContractValidator() {
    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String mainContractNumber = dataEntity.getString("maincontract.number");
            if (StringUtils.isNotBlank(mainContractNumber)) {
                // 判断关联合同的员工是不是当前档案的员工
                long empId = dataEntity.getLong(EMPLOYEE_ID);
                //读取合同档案的文件 编号，看是不是属于当前员工
                DynamicObject mainContract = ContractFileUtils.getEmpByContractNumber(mainContractNumber);
                // The comparison uses employee ids, unlike OldContractValidator, which compares
                // employee numbers. A null lookup result lets the entity pass.
                if (mainContract != null && mainContract.getLong(EMPLOYEE_ID) != empId) {
                    String errorMsg = ResManager.loadKDString( "关联合同档案编号不属于该员工，请修改。", "OriginContractValidator_0", "hr-hlcm-opplugin", mainContractNumber);
                    this.addFatalErrorMessage(extendedDataEntity, errorMsg);
                }
            }
        }

    }
}
