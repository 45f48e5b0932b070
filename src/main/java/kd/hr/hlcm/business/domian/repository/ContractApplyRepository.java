/*
 * Reports which employees already have an apply bill still being handled, built on
 * ContractFileHelper's in-transit bill query.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import kd.hr.hlcm.business.domian.helper.ContractFileHelper;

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
        // An empty set of excluded bill ids means no bill is left out. distinct keeps one entry
        // per employee even when an employee has several bills in progress.
        return Arrays.stream(ContractFileHelper.queryInTransitBillByEmployeeAndNumber(new HashSet<>(employeeIds),
            Collections.emptySet())).map(dy -> dy.getLong("employee.id")).distinct().collect(Collectors.toList());
    }
}
