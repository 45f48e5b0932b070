/*
 * Prepares lookup maps for validators in one batch, so each bill in a validation run can be
 * checked against prefetched data instead of querying per bill. One method maps the bills'
 * assignment ids to their primary position relation. The other groups current-version contracts by
 * employee id.
 */
package kd.hr.hlcm.business.domian.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.business.infrastructure.client.hrpi.AssignmentRepository;

/**
 * 校验器公用的批量数据准备
 */
public final class ValidatorUtils {
    /** 合同批量校验用到的合同字段 */
    private static final String CONTRACT_FIELDS = "protocoltype,contractstatus,iscurrentversion,postype,signstatus,startdate,"
            + "planenddate,enddate,lastplanenddate,number,businesstype,empnumber,employee.id";

    private ValidatorUtils() {
    }

    /**
     * 单据任职经历的主任职关系，key 为 assignment_id，重复时保留第一条
     */
    public static Map<Long, DynamicObject> getAssignmentIdAndAssignmentMap(ExtendedDataEntity[] dataEntities) {
        // One id per bill, duplicates included; a bill with no assignment contributes 0.
        List<Long> assignmentIds = Arrays.stream(dataEntities).map(e -> e.getDataEntity().getLong("assignment.id"))
                .collect(Collectors.toList());
        // The merge function keeps the first relation when two share an assignment, so toMap does
        // not throw on duplicates.
        return Arrays.stream(AssignmentRepository.getInstance().getPrimaryEmpposorgrel(assignmentIds))
                .collect(Collectors.toMap(dy -> dy.getLong("assignment_id"), dy -> dy, (k1, k2) -> k1));
    }

    /**
     * 员工的当前版本合同（hlcm_contractsource），按员工id分组
     */
    public static Map<Long, List<DynamicObject>> getEmpIdAndContractObjectListMap(List<Long> employeeIds) {
        // iscurrentversion is matched as the string "1", keeping only current versions; employees
        // with no such contract are absent from the map.
        QFilter[] filters = {new QFilter("employee", "in", employeeIds), new QFilter("iscurrentversion", "=", "1")};
        DynamicObject[] contracts = new HRBaseServiceHelper("hlcm_contractsource").queryOriginalArray(CONTRACT_FIELDS, filters);
        return Arrays.stream(contracts).collect(Collectors.groupingBy(dy -> dy.getLong("employee.id")));
    }
}
