/*
 * Checks every entity of the operation in one batch, using the rule in the class note. The
 * entities' employee ids select all hlcm_contractapplybase rows for those employees, and these
 * rows are grouped by employee id. The entities' assignment ids select records from
 * AssignmentRepository, keyed by assignment_id. The entity list and both maps go to
 * ContractSignApplyRepository.isContractInValueValidateBatch, which returns error text keyed by
 * entity id. Each entity with non-empty text gets a fatal error, and the elapsed time is logged at
 * the end.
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
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;
import kd.hr.hpfs.business.infrastructure.client.hrpi.AssignmentRepository;

/**
 * <p>Description 劳动合同签订-是否可签-至少有一份存续失效合同
 *
 */
public class IsContractInValueCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsContractInValueCommValidator.class);

    @Override
    public void validate() {

        // Start time for the cost line logged after all entities are checked.
        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .collect(Collectors.toList());

        // 员工id列表
        List<Long> employeeIdList = dynamicObjectList.stream().map(dynamicObject -> dynamicObject.getLong("employee.id"))
                .collect(Collectors.toList());
        // 员工id集合
        QFilter employeeIdFilter = new QFilter("employee", "in", employeeIdList);
        // 劳动合同业务申请
        HRBaseServiceHelper applyHelper = new HRBaseServiceHelper("hlcm_contractapplybase");
        // One query covers every employee in the batch instead of one query per entity. Only the
        // listed fields are loaded, and employee.id is among them so the rows can be grouped on
        // the next step.
        List<DynamicObject> applyObjects = Arrays.asList(applyHelper.queryOriginalArray("id,ermanorg,billno,protocoltype,billstatus,handlestatus,postype,businesstype,employee.id", new QFilter[]{employeeIdFilter}));
        // key员工id，value 业务申请类型list
        Map<Long, List<DynamicObject>> empIdAndApplyDyListMap = applyObjects.stream().collect(Collectors.groupingBy(dy -> dy.getLong("employee.id")));

        // 任职经历id列表
        List<Long> assignmentIdList = dynamicObjectList.stream().map(dy -> dy.getLong("assignment.id"))
                .collect(Collectors.toList());
        DynamicObject[] assignmentDyArr = AssignmentRepository.getInstance().getPrimaryEmpposorgrel(assignmentIdList);
        // The merge function keeps the first record when two records share an assignment_id, so
        // toMap does not throw on the duplicate key. For example, if records X and Y both have
        // assignment_id 7, the map holds 7 to X.
        Map<Long, DynamicObject> assignmentIdAndAssignment = Arrays.stream(assignmentDyArr).collect(Collectors.toMap(dy -> dy.getLong("assignment_id"), dy -> dy, (existing, replacement) -> existing));

        // The result maps each entity's id field to its error text, so it is read per entity in
        // the loop below.
        Map<Long,String> map = ContractSignApplyRepository.getInstance().isContractInValueValidateBatch(dynamicObjectList, empIdAndApplyDyListMap, assignmentIdAndAssignment);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            // Errors are matched back to entities by their id field, the same key the batch method
            // returns.
            String errMsg = map.get(dy.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(dataEntity, errMsg);
            }
        }

        // Logs the milliseconds spent in validate, measured from the start time taken on entry.
        LOG.info("IsContractInValueCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);

    }

}
