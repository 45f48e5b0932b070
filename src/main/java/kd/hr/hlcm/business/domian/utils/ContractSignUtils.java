/*
 * Helpers used while preparing and checking a contract signing bill. They read the electronic sign
 * parameter, gather person and position data for an assignment, fill derived fields on the
 * contract, and check seals and templates. The setters change the contract object passed in and
 * save nothing, so callers must persist it afterwards. checkElectricSeal returns an empty string
 * or a message, and notCheckEntryData tells callers whether entry rows need checking at all.
 */
package kd.hr.hlcm.business.domian.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同签署工具
 */
public class ContractSignUtils {

    /** 电子签署模式：电子签参数（hrcs_signparam）的 signmode，如 single_task；未配置时为 null */
    public static String getSignModeVal() {
        // Passes an empty filter array, so any parameter row is accepted; only its signmode is
        // read.
        DynamicObject param = new HRBaseServiceHelper("hrcs_signparam").queryOne("signmode", new QFilter[0]);
        return param == null ? null : param.getString("signmode");
    }

    /**
     * 按任职 id 取人员信息：员工姓名、工号、户籍与居住地址、证件、电话（hrpi_employee），
     * 以及当前主任职履历（hrpi_empposorgrel）的公司、部门、岗位、职务 id（无则为 null）
     */
    public static Map<String, Object> getPersonInfoByAssignment(long assignmentId) {
        // Keys are added only for data that was found. With no assignment the employee keys are
        // absent, and with no current primary relation the four organization keys are absent, so
        // callers must allow for missing keys.
        Map<String, Object> info = new HashMap<>(16);
        DynamicObject assignment = new HRBaseServiceHelper("hrpi_assignment").loadSingle(assignmentId);
        DynamicObject employee = assignment == null ? null : assignment.getDynamicObject("employee");
        if (employee != null) {
            info.put("empname", employee.getString("name"));
            info.put("empnumber", employee.getString("number"));
            info.put("householdregister", employee.getString("householdregister"));
            info.put("residentialaddress", employee.getString("residentialaddress"));
            // Card type is stored as its raw id, which is 0 when unset, unlike the organization
            // ids below, which become null.
            info.put("cardtype", employee.getLong("cardtype_id"));
            info.put("empphone", employee.getString("phone"));
            info.put("cardnumber", employee.getString("cardnumber"));
        }
        // Current means a primary relation whose end date is empty or not before midnight today;
        // the start date is not checked.
        QFilter filter = new QFilter("assignment", "=", assignmentId).and("isprimary", "=", true)
                .and(new QFilter("enddate", "is null", null).or(new QFilter("enddate", ">=", HLCMDateUtils.today())));
        DynamicObject rel = new HRBaseServiceHelper("hrpi_empposorgrel").queryOne("company,adminorg,position,job", new QFilter[]{filter});
        if (rel != null) {
            info.put("signedcompany", idOrNull(rel, "company"));
            info.put("department", idOrNull(rel, "adminorg"));
            info.put("position", idOrNull(rel, "position"));
            info.put("job", idOrNull(rel, "job"));
        }
        return info;
    }

    /**
     * Turns an unset reference (id 0) into null, so the map never holds 0 for company, department,
     * position or job.
     */
    private static Long idOrNull(DynamicObject dy, String key) {
        long id = dy.getLong(key + "_id");
        return id == 0L ? null : id;
    }

    /** 未指定管理组织（org）时，取当前签署单位（curcompany） */
    public static void setOrgInfo(DynamicObject contract) {
        // Fills org only when it is empty; an org already set is kept even if it differs from the
        // current company.
        if (contract.getLong("org_id") == 0L) {
            contract.set("org_id", contract.getLong("curcompany_id"));
        }
    }

    /** 试用期（trialperiod，月）大于 0 且有开始日期时，试用期结束日期 = 开始日期 + 月数 - 1 天，否则清空 */
    public static void setTrialPeriod(DynamicObject contract) {
        int months = contract.getInt("trialperiod");
        Date startDate = contract.getDate("startdate");
        Date trialEndDate = null;
        // Example: a 3-month trial starting on the 1st of a month moves to the 1st three months
        // later, then back one day to the last day of the third month. Calendar clamps short
        // months, so a start on the 31st plus one month lands on the last day of the next month
        // before the day is taken off.
        if (months > 0 && startDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.MONTH, months);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            trialEndDate = calendar.getTime();
        }
        // Written even when null, so a trial period of 0 or a missing start date clears any
        // earlier end date.
        contract.set("trialenddate", trialEndDate);
    }

    /** 实签单位历史版本为空时，按实签单位找其历史版本（hbss_signcompanyhis.boid）填入 */
    public static void setActualSignCompanyHis(DynamicObject contract) {
        long companyId = contract.getLong("actualsigncompany_id");
        // Skips when no actual sign company is set or a history version is already present, so an
        // existing value is never overwritten.
        if (companyId != 0L && contract.getLong("actualsigncompanyhis_id") == 0L) {
            DynamicObject his = new HRBaseServiceHelper("hbss_signcompanyhis")
                    .queryOne("id", new QFilter[]{new QFilter("boid", "=", companyId)});
            if (his != null) {
                // When no history row has this company as its boid, the field stays empty.
                contract.set("actualsigncompanyhis_id", his.getPkValue());
            }
        }
    }

    /**
     * 电子签约时合同模板须在电子签模板上维护了聘用单位（实签单位的法人实体）的电子印章（hrcs_eseal），返回提示，空为通过
     */
    public static String checkElectricSeal(DynamicObject bill, Long templateId) {
        DynamicObject template = new HRBaseServiceHelper("hlcm_contracttemplate").loadSingle(templateId);
        // A template that cannot be loaded gives econTemplateId 0, which the check below treats as
        // a failure without querying seals.
        long econTemplateId = template == null ? 0L : template.getLong("econtemplate.id");
        QFilter[] filters = {new QFilter("econtemplate", "=", econTemplateId),
            new QFilter("lawentity", "=", bill.getLong("actualsigncompany.lawentity.id"))};
        // Passes only when the template has an electronic template and at least one seal row
        // matches both it and the legal entity of the actual sign company.
        if (econTemplateId != 0L && new HRBaseServiceHelper("hrcs_eseal").queryOriginalArray("id", filters).length > 0) {
            return "";
        }
        // The template name fills %1$s, or the raw template id when the template could not be
        // loaded.
        return ResManager.loadKDString("合同模板“%1$s”未维护聘用单位“%2$s”的电子印章，请先维护。", "ContractSignUtils_1", "hr-hlcm-business",
            template == null ? String.valueOf(templateId) : template.getString("name"), bill.getString("actualsigncompany.name"));
    }

    /**
     * 分录（附属协议）只在其他协议单据或勾选了签署其他协议时校验
     */
    public static boolean notCheckEntryData(DynamicObject bill) {
        // Returns true (skip entry checks) only when the bill is not an other-agreements bill and
        // issignother is unchecked; if either holds, the entries are checked.
        return !"hlcm_otheragreements".equals(bill.getDynamicObjectType().getName()) && !bill.getBoolean("issignother");
    }

    /**
     * 填充签署模板历史版本：表头 contractemplatehis、分录 texthis 取模板的当前版本（vid），模板无版本时不改
     */
    public static void setSignTemplateHisBatch(List<DynamicObject> bills) {
        for (DynamicObject bill : bills) {
            // A vid of 0 means no template version is available, and the existing history value is
            // kept.
            long vid = bill.getLong("contractemplate.vid");
            if (vid != 0L) {
                bill.set("contractemplatehis", vid);
            }
            // Each entry row is handled the same way on its own template, independently of the
            // header.
            for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
                long rowVid = row.getLong("contracttemplate.vid");
                if (rowVid != 0L) {
                    row.set("texthis", rowVid);
                }
            }
        }
    }
}
