package kd.hr.hlcm.business.domian.helper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 合同档案帮助类
 */
public class ContractFileHelper {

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
        QFilter banFilter = new QFilter("enable", "!=", "1").or(new QFilter("status", "!=", "C"));
        return new HRBaseServiceHelper(entityNumber).query("id,name",
                new QFilter[] {new QFilter("id", "in", ids).and(banFilter)});
    }

    /** 人员处理中的合同申请单（不含本批单据），读取 employee、protocoltype、businesstype、billno */
    public static DynamicObject[] queryInTransitBillByEmployeeAndNumber(Set<Long> employeeIds, Set<Long> billIds) {
        QFilter filter = new QFilter("employee", "in", employeeIds)
                .and(new QFilter("handlestatus", "=", HandleStatusEnum.PROCESSIN.getCombKey()))
                .and(new QFilter("id", "not in", billIds));
        return Stream.of("hlcm_contractapplybase", "hlcm_contractapplynew", "hlcm_otheragreements",
                "hlcm_contractapplycancel", "hlcm_empprotocolrelieve", "hlcm_contractapplyend")
                .flatMap(entity -> Arrays.stream(new HRBaseServiceHelper(entity).query(
                        "billno,protocoltype,businesstype,employee.id,employee.name", new QFilter[] {filter})))
                .toArray(DynamicObject[]::new);
    }
}
