/*
 * Static query and save helpers over contract-related entities. They find an employee's primary
 * assignment, load and save a template's history version, and find base data that cannot be used.
 * They also find apply bills still being handled. The three ban lookups share one private query,
 * so sign companies, contract types and templates are judged unusable by the same rule. Each call
 * builds its own HRBaseServiceHelper, so the class keeps no state between calls.
 */
package kd.hr.hlcm.business.domian.helper;

import java.util.Collection;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.business.domian.utils.HLCMDateUtils;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 合同档案帮助类
 */
public class ContractFileHelper {

    /**
     * 按档案的工号（empnumber）查找员工当前有效的组织分配主履历（hrpi_empposorgrel 的主任职），
     * 结果含 assignment 与 employee；找不到时返回 null
     */
    public static DynamicObject getAssignmentMag(DynamicObject row) {
        // Matches on the employee number held in the archive row, keeps only the primary
        // assignment, and adds the date-range filter from HLCMDateUtils.validToday on startdate
        // and enddate.
        QFilter filter = new QFilter("employee.number", "=", row.getString("empnumber"))
                .and("isprimary", "=", true).and(HLCMDateUtils.validToday("startdate", "enddate"));
        // Only assignment and employee are selected, so callers can read no other fields from the
        // result.
        return new HRBaseServiceHelper("hrpi_empposorgrel").queryOne("assignment,employee", new QFilter[]{filter});
    }

    /**
     * 合同模板的当前历史版本（模板 vid 指向的 hlcm_contracttemplatehis），没有时为 null
     */
    public static DynamicObject loadTemplateHis(DynamicObject template) {
        // A vid of 0 means the template points at no history record; returning null early avoids a
        // load by key 0.
        long vid = template.getLong("vid");
        return vid == 0L ? null
            : new HRBaseServiceHelper("hlcm_contracttemplatehis").loadSingle(vid);
    }

    /**
     * 保存合同模板的历史版本
     */
    public static void saveTemplateHis(DynamicObject his) {
        new HRBaseServiceHelper("hlcm_contracttemplatehis").saveOne(his);
    }

    /** 实签单位中不可用（未启用或未审核）的记录 */
    public static DynamicObject[] querySignCompanyByIds(Collection<Long> ids) {
        return queryBanBaseData("hbss_signcompany", ids);
    }

    /** 合同类型中不可用（未启用或未审核）的记录 */
    public static DynamicObject[] queryContractTypeByIds(Collection<Long> ids) {
        return queryBanBaseData("hbss_contracttypes", ids);
    }

    /** 合同模板中不可用（未启用或未审核）的记录 */
    public static DynamicObject[] queryTemplateByIds(Collection<Long> ids) {
        return queryBanBaseData("hlcm_contracttemplate", ids);
    }

    private static DynamicObject[] queryBanBaseData(String entityNumber, Collection<Long> ids) {
        // A record counts as unusable when enable is not "1" or status is not "C", so a record
        // failing either test is returned. An enabled record in any other status is still
        // returned.
        QFilter banFilter = new QFilter("enable", "!=", "1").or(new QFilter("status", "!=", "C"));
        // Only id and name are read; the callers key the results by id and show the name in their
        // messages.
        return new HRBaseServiceHelper(entityNumber).query("id,name",
                new QFilter[] {new QFilter("id", "in", ids).and(banFilter)});
    }

    /** 人员处理中的合同申请单（各类申请单共用 hlcm_contractapplybase 的记录），不含本批单据 */
    public static DynamicObject[] queryInTransitBillByEmployeeAndNumber(Set<Long> employeeIds, Set<Long> billIds) {
        // Combines three conditions: the employee is in the set, the handle status is PROCESSIN,
        // and the bill id is not among billIds. This lets the calling batch leave out its own
        // bills.
        QFilter filter = new QFilter("employee", "in", employeeIds)
                .and(new QFilter("handlestatus", "=", HandleStatusEnum.PROCESSIN.getCombKey()))
                .and(new QFilter("id", "not in", billIds));
        // The selected fields include employee.id and employee.name, which callers use to group
        // the bills by employee or to name the employee in a message.
        return new HRBaseServiceHelper("hlcm_contractapplybase").query(
                "billno,protocoltype,businesstype,employee.id,employee.name", new QFilter[] {filter});
    }
}
