package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 合同（协议）申请单（hlcm_contractapplybase）数据访问
 */
public class ContractApplyRepository {
    private static final ContractApplyRepository INSTANCE = new ContractApplyRepository();

    public static ContractApplyRepository getInstance() {
        return INSTANCE;
    }

    /** 存在处理中的合同（协议）申请的员工id */
    public List<Long> queryExistBill(List<Long> employeeIds) {
        QFilter filter = new QFilter("employee", "in", employeeIds)
            .and("handlestatus", "=", HandleStatusEnum.PROCESSIN.getCombKey());
        return Arrays.stream(new HRBaseServiceHelper("hlcm_contractapplybase").query("employee.id", new QFilter[] {filter}))
            .map(dy -> dy.getLong("employee.id")).distinct().collect(Collectors.toList());
    }
}
