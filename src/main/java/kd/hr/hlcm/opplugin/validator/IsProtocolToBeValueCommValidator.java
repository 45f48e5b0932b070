/*
 * Checks whether the employee has a labour-service contract past its service term that still needs
 * extending. Assignment data from ValidatorUtils.getAssignmentIdAndAssignmentMap and contract
 * lists from getEmpIdAndContractObjectListMap are built for the whole batch. Both maps go to
 * isProtocolToBeValueValidateBatch, which returns messages keyed by entity id. Each non-empty
 * message becomes a fatal error.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;
import kd.hr.hlcm.business.domian.utils.ValidatorUtils;

/**
 * 申请单提交时，判断当前员工的数据有无超过其服务期限的需要顺延的劳务合同
 */
public class IsProtocolToBeValueCommValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(IsProtocolToBeValueCommValidator.class);

    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        List<Long> employeeIdList = dynamicObjectList.stream().map(dynamicObject -> {
            return dynamicObject.getLong("employee.id");
        }).collect(Collectors.toList());

        // Both lookups run once for the batch rather than once per entity.
        Map<Long, DynamicObject> assignmentIdAndAssignment = ValidatorUtils.getAssignmentIdAndAssignmentMap(dataEntities);
        Map<Long, List<DynamicObject>> empIdAndContractObjectListMap = ValidatorUtils.getEmpIdAndContractObjectListMap(employeeIdList);

        // The batch call does the actual term comparison; this class only maps its output back to
        // entities.
        Map<Long, String> result = ContractSignApplyRepository.getInstance().isProtocolToBeValueValidateBatch(dynamicObjectList, empIdAndContractObjectListMap, assignmentIdAndAssignment);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Entities with no entry or an empty message pass.
            String errMsg = result.get(dataEntity.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
        // The elapsed milliseconds cover the lookups and the batch check.
        LOG.info("IsProtocolToBeValueCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }

}
