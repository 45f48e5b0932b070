/*
 * Checks all entities of the operation in one batch, using the rule in the class note. The
 * entities' employee ids select the hlcm_contractsource rows for those employees that are the
 * current version, and these rows are grouped by employee id. The entities' assignment ids select
 * records from AssignmentRepository, keyed by assignment_id. The entity list and both maps go to
 * isContractValuingValidateBatch, which returns error text keyed by entity id. Every entity with
 * non-empty text gets a fatal error, and the elapsed time is logged at the end.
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
 * <p>Description 劳动合同签订-是否可签-至少有一份待生效合同
 *
 */
public class IsContractValuingCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(IsContractValuingCommValidator.class);

    @Override
    public void validate() {
        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());

        // 员工id列表
        List<Long> employeeIdList = dynamicObjectList.stream().map(dynamicObject -> dynamicObject.getLong("employee.id"))
                .collect(Collectors.toList());
        // 员工id集合
        QFilter employeeFilter = new QFilter("employee", "in", employeeIdList);
        // 当前版本
        QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
        // 合同信息
        HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contractsource");
        // Both filters are passed in one array, so each row must match an employee in the batch
        // and have iscurrentversion equal to "1". Only the listed fields are loaded, so the batch
        // method gets no other fields from these rows.
        List<DynamicObject> contractObjects = Arrays.asList(contractHelper.queryOriginalArray("protocoltype,contractstatus,iscurrentversion,postype,signstatus,startdate,planenddate,enddate,lastplanenddate,number,businesstype,empnumber,employee.id", new QFilter[]{employeeFilter, versionFilter}));
        // An employee with no current contract has no key in this map.
        Map<Long, List<DynamicObject>> contractObjectMap = contractObjects.stream().collect(Collectors.groupingBy(dy -> dy.getLong("employee.id")));

        // 任职经历id列表
        List<Long> assignmentIdList = dynamicObjectList.stream().map(dy -> dy.getLong("assignment.id"))
                .collect(Collectors.toList());
        DynamicObject[] assignmentDyArr = AssignmentRepository.getInstance().getPrimaryEmpposorgrel(assignmentIdList);
        // The first record wins when two records share an assignment_id, which keeps toMap from
        // throwing on the duplicate key.
        Map<Long, DynamicObject> assignmentIdAndAssignment = Arrays.stream(assignmentDyArr).collect(Collectors.toMap(dy -> dy.getLong("assignment_id"), dy -> dy, (existing, replacement) -> existing));

        Map<Long,String> map = ContractSignApplyRepository.getInstance().isContractValuingValidateBatch(dynamicObjectList, contractObjectMap, assignmentIdAndAssignment);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            // Errors are matched back to entities by their id field.
            String errMsg = map.get(dy.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(dataEntity, errMsg);
            }
        }

        LOG.info("IsContractValuingCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);

    }
}
