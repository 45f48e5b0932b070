/*
 * Rejects bills in the current operation when a batch protocol-valuing check reports a message for
 * them. It gathers every bill's data entity and employee id, builds an assignment map from the
 * extended entities and an employee-to-contracts map through ValidatorUtils, then passes all three
 * to ContractSignApplyRepository in one call. The returned map is keyed by bill id, so the loop
 * reads each bill's message by its "id" field.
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

public class IsProtocolValuingCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsProtocolValuingCommValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        // 获取当前操作的数数据对象
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 业务实体数据
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // 获取员工id
        List<Long> employeeIdList = dynamicObjectList.stream().map(dynamicObject -> dynamicObject.getLong("employee.id")).collect(Collectors.toList());
        // 任职经历集合
        Map<Long, DynamicObject> assignmentIdAndAssignment = ValidatorUtils.getAssignmentIdAndAssignmentMap(dataEntities);
        // 员工id跟合同集合Map
        Map<Long, List<DynamicObject>> empIdAndContractObjectListMap = ValidatorUtils.getEmpIdAndContractObjectListMap(employeeIdList);
        // Both maps are built first so the check runs once for the whole batch instead of once per
        // bill.
        Map<Long, String> result = ContractSignApplyRepository.getInstance().isProtocolValuingValidateBatch(dynamicObjectList, assignmentIdAndAssignment, empIdAndContractObjectListMap);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Lookup uses the bill's own id, matching the keys of the batch result.
            String errMsg = result.get(dataEntity.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }


        // The logged time covers the map building and the batch check together.
        LOG.info("IsProtocolValuingCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
    }
}
