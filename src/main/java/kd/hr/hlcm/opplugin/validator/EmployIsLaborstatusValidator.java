/*
 * Blocks renewal for employees who are not in the in-progress employment stage. Employee ids from
 * all records are checked in one batch call. Each record is then flagged by looking up its own
 * employee id in the returned map. The entity name of the first record decides whether messages
 * carry a contract number prefix.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hpfs.business.infrastructure.client.hrpi.EmployeeRepository;

/** 
 * @description:人员的用工关系阶段必须为用工进行中，否则不能发起续签
 */
public class EmployIsLaborstatusValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();
        List<Long> empIds = Arrays.stream(dataEntities).map(o -> o.getDataEntity().getLong("employee_id")).collect(Collectors.toList());
        Map<Long, Boolean> isEmpHired = EmployeeRepository.empIsHired(empIds);
        for (ExtendedDataEntity dy : dataEntities){
            long empId = dy.getDataEntity().getLong("employee_id");
            String number = "";
            // The prefix fills the %s placeholder and is added only when several records are
            // validated together on an entity other than hlcm_contract. It is the linked
            // contract's number followed by a full-width colon. Single records and hlcm_contract
            // records get an empty prefix.
            if (dataEntities.length != 1){
                number = "hlcm_contract".equals(entityName) ? "" : dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
            }
            if (!isEmpHired.get(empId)){
                addErrorMessage(dy, ResManager.loadKDString("%s仅支持对“用工关系阶段”为“用工进行中”的人员发起续签。", "EmployIsLaborstatusValidator_0", "hr-hlcm-opplugin", number));
            }
        }
    }
}
