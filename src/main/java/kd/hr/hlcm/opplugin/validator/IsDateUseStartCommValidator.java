/*
 * Supports the entry-date rule in the class note. It builds a map from contract number to entry
 * date and hands that map, with the entities, to isCheckContractUseStartDateBatch, which returns
 * error text keyed by entity id. When the operation option carries embed_parent_info, entry dates
 * come first from that JSON, which is keyed by contract number. Only contracts without a usable
 * embedded date fall back to employee entry relations from EmployeeRepository. Without that
 * variable, every date comes from the lookup.
 */
package kd.hr.hlcm.opplugin.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;
import kd.hr.hpfs.business.infrastructure.client.hrpi.EmployeeRepository;

/**
 * <p>Description 劳动合同签订-合同起始日期不能早于员工入职日期
 *
 */
public class IsDateUseStartCommValidator extends AbstractHRBizRuleBaseValidator {

    private static final Log LOG = LogFactory.getLog(IsDateUseStartCommValidator.class);

    @Override
    public void validate() {
        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());

        // A contract whose number or entry date cannot be resolved is absent from this map, and
        // the batch method receives the map as it is.
        Map<String, Date> contractNumberAndEntryDateMap = buildContractNumberAndEntryDateMap(dynamicObjectList);

        Map<Long, String> map = ContractSignApplyRepository.getInstance().isCheckContractUseStartDateBatch(dynamicObjectList, contractNumberAndEntryDateMap);

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dy = dataEntity.getDataEntity();
            String errMsg = map.get(dy.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addFatalErrorMessage(dataEntity, errMsg);
            }
        }

        LOG.info("IsDateUseStartCommValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start);
    }

    /**
     * 构建合同号与入职日期的映射关系
     */
    private Map<String, Date> buildContractNumberAndEntryDateMap(List<DynamicObject> dynamicObjectList) {
        // A null option or a missing variable sends the method to the lookup-only path further
        // down.
        OperateOption option = this.getOption();

        if (option != null && option.containsVariable("embed_parent_info")) {
            String embedParentInfoStr = option.getVariableValue("embed_parent_info", "");
            JSONObject embedParentInfoWrapper = JSONObject.parseObject(embedParentInfoStr);

            Map<String, Date> contractNumberAndEntryDateMap = new HashMap<>();

            // 为缺失入职日期的合同收集员工ID
            Set<Long> employeeIdsNeedingLookup = new HashSet<>();

            for (DynamicObject dy : dynamicObjectList) {
                String contractNumber = dy.getString("contractnumber");
                // A contract with no entry in the wrapper gets null here and falls through to the
                // employee lookup.
                JSONObject parentInfo = embedParentInfoWrapper.getJSONObject(contractNumber);

                if (parentInfo != null) {
                    // fastjson's getLongValue yields 0 for an absent or null entrydate, so 0 is
                    // treated as missing. A contract whose parent info holds entrydate 0 is marked
                    // for lookup, just like a contract with no parent info.
                    long entryDateTimestamp = parentInfo.getLongValue("entrydate");
                    if (entryDateTimestamp != 0L) {
                        // The continue skips marking the employee, so embedded dates are never
                        // queried again.
                        contractNumberAndEntryDateMap.put(contractNumber, HRDateTimeUtils.convertDate(entryDateTimestamp));
                        continue;
                    }
                }

                // 缺失或为零 - 标记该员工需要查询
                long employeeId = dy.getLong("employee.id");
                // An employee id of 0 is never queried, so a contract with that id stays out of
                // the map.
                if (employeeId != 0L) {
                    // The set keeps one lookup per employee, even when several contracts in the
                    // batch share that employee.
                    employeeIdsNeedingLookup.add(employeeId);
                }
            }

            // 获取缺失员工的外部入职日期信息
            if (!employeeIdsNeedingLookup.isEmpty()) {
                DynamicObject[] empentrels = EmployeeRepository.getInstance().getEmpentrels(new ArrayList<>(employeeIdsNeedingLookup));
                // The merge keeps the first row when an employee has several entry relations, so
                // toMap does not throw.
                Map<Long, Date> empIdToEntryDate = Arrays.stream(empentrels)
                        .collect(Collectors.toMap(
                                empentrel -> empentrel.getLong("employee.id"),
                                empentrel -> empentrel.getDate("entrydate"),
                                (k1, k2) -> k1
                        ));

                // 使用查询结果完成填充
                for (DynamicObject dy : dynamicObjectList) {
                    String contractNumber = dy.getString("contractnumber");
                    // A contract number that is already filled, from embedded info or from an
                    // earlier entity with the same number, keeps its first date.
                    if (contractNumberAndEntryDateMap.containsKey(contractNumber)) {
                        continue; // 已填充
                    }

                    long employeeId = dy.getLong("employee.id");
                    Date entryDate = empIdToEntryDate.get(employeeId);

                    // A null contract number, or an employee with no entry relation, leaves the
                    // contract unmapped.
                    if (contractNumber != null && entryDate != null) {
                        contractNumberAndEntryDateMap.put(contractNumber, entryDate);
                    }
                }
            }

            return contractNumberAndEntryDateMap;
        }

        // Zero ids are dropped and duplicates are removed. For example, entities with employees 5,
        // 5 and 0 give the list 5.
        List<Long> employeeIdList = dynamicObjectList.stream()
                .map(dy -> dy.getLong("employee.id"))
                .filter(id -> id != 0L)
                .distinct()
                .collect(Collectors.toList());

        // The map starts empty, so when there are no ids to query, every get below returns null
        // and no contract is mapped.
        Map<Long, Date> empIdToEntryDate = new HashMap<>();
        if (!employeeIdList.isEmpty()) {
            DynamicObject[] empentrels = EmployeeRepository.getInstance().getEmpentrels(new ArrayList<>(employeeIdList));

            empIdToEntryDate = Arrays.stream(empentrels)
                    .collect(Collectors.toMap(
                            empentrel -> empentrel.getLong("employee.id"),
                            empentrel -> empentrel.getDate("entrydate"),
                            (k1, k2) -> k1
                    ));
        }

        Map<String, Date> contractNumberAndEntryDateMap = new HashMap<>();
        for (DynamicObject dy : dynamicObjectList) {
            long employeeId = dy.getLong("employee.id");
            String contractNumber = dy.getString("contractnumber");
            Date entryDate = empIdToEntryDate.get(employeeId);

            if (contractNumber != null && entryDate != null) {
                // A later entity with the same contract number overwrites the earlier date here,
                // unlike the embedded path, which keeps the first date.
                contractNumberAndEntryDateMap.put(contractNumber, entryDate);
            }
        }

        return contractNumberAndEntryDateMap;
    }
}
