/*
 * Blocks a submission when the employee, under the same work relation, already has an in-force
 * application of the same type. All hlcm_contractapplybase records of the batch's employees are
 * loaded in one query and grouped by employee. The primary empposorgrel of each assignment is
 * loaded and keyed by assignment_id. Both maps go to isProtocolInValueValidateBatch, whose
 * messages are keyed by entity id and turned into fatal errors.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.HashMap;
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
 * 申请单提交时校验或者同一工作关系下的同单据类型不能同时有相同的生效中的申请单校验类
 * 判断该员工同一工作关系下的有无相同类型的“生效中”的申请单
 */
public class IsProtocolInValueCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsProtocolInValueCommValidator.class);

    public void validate() {
        long startTime = System.currentTimeMillis();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        List<Long> employeeIdList = dynamicObjectList.stream().map(dynamicObject -> {
            return dynamicObject.getLong("employee.id");
        }).collect(Collectors.toList());
        // One "in" filter over all employee ids keeps this to a single query.
        QFilter employeeIdFilter = new QFilter("employee", "in", employeeIdList);
        HRBaseServiceHelper applyHelper = new HRBaseServiceHelper("hlcm_contractapplybase");
        // Records are loaded whatever their status; billstatus, handlestatus and the other listed
        // fields are read by isProtocolInValueValidateBatch.
        DynamicObject[] applyObjectArr = applyHelper.queryOriginalArray("id,ermanorg,billno,protocoltype,billstatus,handlestatus,postype,businesstype,employee.id", new QFilter[]{employeeIdFilter});
        // A null query result gives an empty map, so employees without applications have no list.
        Map<Long, List<DynamicObject>> empIdAndApplyDyListMap = applyObjectArr == null ? new HashMap<>() : Arrays.stream(applyObjectArr).collect(Collectors.groupingBy(dy -> dy.getLong("employee.id")));
        List<Long> assignmentIdList = dynamicObjectList.stream().map(dy -> dy.getLong("assignment.id")).collect(Collectors.toList());
        // Fetches the primary organization relation for every entity's assignment in one call.
        DynamicObject[] assignmentDyArr = AssignmentRepository.getInstance().getPrimaryEmpposorgrel(assignmentIdList);
        // When two records share an assignment_id, the merge function keeps the first one.
        Map<Long, DynamicObject> assignmentIdAndAssignment = Arrays.stream(assignmentDyArr).collect(Collectors.toMap(dy -> dy.getLong("assignment_id"), dy -> dy, (k1, k2) -> k1));
        Map<Long, String> result = ContractSignApplyRepository.getInstance().isProtocolInValueValidateBatch(dynamicObjectList, empIdAndApplyDyListMap, assignmentIdAndAssignment);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // An entity id with no message in the result passes.
            String errMsg = result.get(dataEntity.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
        // Logs the elapsed milliseconds.
        LOG.info("IsProtocolInValueCommValidator validate cost time:{}", System.currentTimeMillis() - startTime);
    }
}
