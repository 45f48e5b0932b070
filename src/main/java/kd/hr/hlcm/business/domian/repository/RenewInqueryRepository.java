/*
 * Data access for renewal inquiry bills (hlcm_renewinquery) through one HRBaseServiceHelper bound
 * to that entity. It creates empty bills, saves and loads them, and finds which employees already
 * have an inquiry in effect. The singleton owns the helper, so every call goes through the same
 * entity binding.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;

/**
 * 续签询问单（hlcm_renewinquery）数据访问
 */
public class RenewInqueryRepository {
    private static final RenewInqueryRepository INSTANCE = new RenewInqueryRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hlcm_renewinquery");

    public static RenewInqueryRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return helper.generateEmptyDynamicObject();
    }

    /** 保存询问单，返回保存后的单据 */
    public DynamicObject[] saveInqueryData(DynamicObject[] bills) {
        return helper.save(bills);
    }

    public DynamicObject queryById(String id) {
        // Long.valueOf throws NumberFormatException when id is null or not numeric.
        return helper.loadSingle(Long.valueOf(id));
    }

    /** 存在生效中的问询单（未完成且未废弃）的员工id */
    public List<Long> queryByEmpIdAndStatus(List<Long> employeeIds) {
        // An inquiry counts as in effect while its business status is not finished and its bill
        // status is not the no-pass code, so employees whose inquiries are all finished or
        // rejected are left out.
        QFilter filter = new QFilter("employee", "in", employeeIds)
            .and("businessstatus", "!=", RenewInqueryStatusEnum.FINISHED.getCode())
            .and("billstatus", "!=", BillStatusEnum.STATUS_NO_PASS.getCode());
        // Only employee.id is selected, and distinct collapses employees with several active
        // inquiries while keeping first-seen order; for example, rows for employees 5, 5 and 7
        // return [5, 7].
        return Arrays.stream(helper.query("employee.id", new QFilter[] {filter}))
            .map(dy -> dy.getLong("employee.id")).distinct().collect(Collectors.toList());
    }
}
