/*
 * Looks up contract source records by number, employees by job number, and position-organization
 * relations by assignment id, turning the results into maps grouped by the requested key. The two
 * static helpers are shared across all calls. Each lookup issues one query and returns only rows
 * that were found, so callers must handle absent keys.
 */
package kd.hr.hlcm.business.domian.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同档案工具：按编号查合同档案（hlcm_contractsource 当前版本，各协议类型共用），按工号查员工，
 * 按任职 id 查组织分配履历
 */
public class ContractFileUtils {

    private static final HRBaseServiceHelper CONTRACT_SOURCE = new HRBaseServiceHelper("hlcm_contractsource");

    private static final HRBaseServiceHelper EMP_POS_ORG_REL = new HRBaseServiceHelper("hrpi_empposorgrel");

    /** 是否已存在该编号的当前版本合同档案 */
    public static boolean isExistContractByNumber(String number) {
        // True only when a current-version contract source row with this number is found; it
        // reuses the query in getEmpByContractNumber.
        return getEmpByContractNumber(number) != null;
    }

    /** 按工号查员工，按工号分组；查不到的工号不在结果中 */
    public static Map<String, List<DynamicObject>> getEmployeeMap(Set<String> empNumbers) {
        DynamicObject[] employees = new HRBaseServiceHelper("hrpi_employee")
                .query("number,name", new QFilter[]{new QFilter("number", "in", empNumbers)});
        // groupingBy files each employee under its number, so a number shared by two employees
        // yields a list of two.
        return Arrays.stream(employees).collect(Collectors.groupingBy(dy -> dy.getString("number")));
    }

    /** 该编号的当前版本合同档案（含 empnumber、employee），无则 null */
    public static DynamicObject getEmpByContractNumber(String number) {
        // iscurrentversion is compared as the string "1", so only the current version of a
        // contract is considered.
        QFilter filter = new QFilter("number", "=", number).and("iscurrentversion", "=", "1");
        return CONTRACT_SOURCE.queryOne("number,empnumber,employee", new QFilter[]{filter});
    }

    /** 任职 id 对应的主任职履历，按任职 id 分组 */
    public static Map<Long, List<DynamicObject>> getAssignmentMapByIdSet(Set<Long> assignmentIds) {
        return groupByAssignment(new QFilter("assignment", "in", assignmentIds).and("isprimary", "=", true));
    }

    /** 任职 id 对应的全部任职履历（含兼职等非主任职），按任职 id 分组，用于其他附属协议 */
    public static Map<Long, List<DynamicObject>> getOtherAssignmentMapByIdSet(Set<Long> assignmentIds) {
        return groupByAssignment(new QFilter("assignment", "in", assignmentIds));
    }

    private static Map<Long, List<DynamicObject>> groupByAssignment(QFilter filter) {
        DynamicObject[] rels = EMP_POS_ORG_REL.query("assignment,employee,isprimary", new QFilter[]{filter});
        // The grouping key is the id inside the assignment reference, which matches the ids used
        // in the filter.
        return Arrays.stream(rels).collect(Collectors.groupingBy(dy -> dy.getLong("assignment.id")));
    }
}
