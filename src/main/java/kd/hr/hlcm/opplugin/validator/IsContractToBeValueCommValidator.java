/*
 * Checks all entities of the operation in one batch, using the rule in the class note.
 * ValidatorUtils builds the assignment map from the data entities, and it builds per-employee
 * contract lists from the employee ids. Both maps go with the entity list to
 * isContractToBeValueValidateBatch. That call returns error text keyed by entity id, and each
 * entity with non-empty text gets a fatal error. The elapsed time is logged.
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
 * <p>Description 劳动合同签订-生效需校验的操作-至少有一份有效合同
 *
 */
public class IsContractToBeValueCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsContractToBeValueCommValidator.class);

    @Override
    public void validate() {

        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .collect(Collectors.toList());

        //员工id列表
        List<Long> employeeIdList = dynamicObjectList.stream().map(dynamicObject -> dynamicObject.getLong("employee.id"))
                .collect(Collectors.toList());

        // This takes the raw ExtendedDataEntity array, unlike the contract lookup below, which
        // takes only the extracted employee ids.
        Map<Long, DynamicObject> assignmentIdAndAssignmentMap = ValidatorUtils.getAssignmentIdAndAssignmentMap(dataEntities);

        // 根据员工获取合同信息
        Map<Long, List<DynamicObject>> empIdAndContractObjectListMap = ValidatorUtils.getEmpIdAndContractObjectListMap(employeeIdList);

        // The entity list, the contract map and the assignment map are passed together, so this
        // class makes no further per-entity loads before reading the result.
        Map<Long, String> map = ContractSignApplyRepository.getInstance().isContractToBeValueValidateBatch(dynamicObjectList, empIdAndContractObjectListMap, assignmentIdAndAssignmentMap);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            // Error text is looked up by entity id, the key of the map returned above.
            String errMsg = map.get(dy.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(dataEntity, errMsg);
            }
        }

        LOG.info("IsContractToBeValueCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);

    }

}
