/*
 * Makes sure each bill's employee number resolves to exactly one employee. All numbers in the
 * batch are looked up in one call through ContractFileUtils.getEmployeeMap, and each bill then
 * reads its own list from that map. No list means the employee does not exist and more than one
 * means the number is ambiguous; both raise a fatal error naming the number.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.utils.ContractFileUtils;

public class IsSingleEmployeeValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Collected into a set so a number shared by several bills is looked up only once.
        Set<String> empNumbers = Arrays.stream(dataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getString("empnumber"))
                .collect(Collectors.toSet());
        Map<String, List<DynamicObject>> employeeMap = ContractFileUtils.getEmployeeMap(empNumbers);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String number = dataEntity.getString("empnumber");
            List<DynamicObject> employees = employeeMap.get(number);

            // A null list covers numbers the lookup did not return; an empty list would match
            // neither branch and raise no error.
            if (employees == null) {
                // 工号%s对应的员工不存在，请核对数据。
                String errorMsg = ResManager.loadKDString("工号%s对应的员工不存在，请核对数据。",
                        "IsSingleEmployeeValidator_0", "hr-hlcm-opplugin", new Object[]{
                                number
                        });
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            } else if (employees.size() > 1) {
                // 根据工号%s查找到多个员工，请核对数据，确认唯一值。
                String errorMsg = ResManager.loadKDString("根据工号%s查找到多个员工，请核对数据，确认唯一值。",
                        "IsSingleEmployeeValidator_1", "hr-hlcm-opplugin", new Object[]{
                                number
                        });
                // For example, two employees found under the same number give a list of size 2 and
                // this error.
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
