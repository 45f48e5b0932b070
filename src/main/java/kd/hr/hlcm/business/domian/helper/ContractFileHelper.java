package kd.hr.hlcm.business.domian.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同档案帮助类
 */
public class ContractFileHelper {

    /**
     * 按档案的工号（empnumber）查找员工当前有效的组织分配主履历（hrpi_empposorgrel 的主任职），
     * 结果含 assignment 与 employee；找不到时返回 null
     */
    public static DynamicObject getAssignmentMag(DynamicObject row) {
        Date now = new Date();
        QFilter filter = new QFilter("employee.number", "=", row.getString("empnumber"))
                .and("isprimary", "=", true)
                .and(new QFilter("startdate", "is null", null).or(new QFilter("startdate", "<=", now)))
                .and(new QFilter("enddate", "is null", null).or(new QFilter("enddate", ">=", now)));
        return new HRBaseServiceHelper("hrpi_empposorgrel").queryOne("assignment,employee", new QFilter[]{filter});
    }

    /**
     * 合同模板的当前历史版本（模板 vid 指向的 hlcm_contracttemplatehis），没有时为 null
     */
    public static DynamicObject loadTemplateHis(DynamicObject template) {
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
}
