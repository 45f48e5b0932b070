/*
 * Rejects new labour contract or employment relationship confirmation bills whose employee already
 * has another bill in progress. validate collects employee ids and bill ids only from bills whose
 * business type is new and whose protocol type is CON or YG, then runs one query with both sets.
 * The returned bills are grouped by employee, and each of those selected bills is checked against
 * that grouping. If the query returns nothing, the method ends without logging its elapsed time.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hlcm.business.domian.helper.ContractFileHelper;
import kd.hr.hlcm.business.utils.HLCMCommonBusUtils;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * @Description: 员工已有进行中的申请单据时，不能再发起申请
 */
public class BatchInTransitBillValidator extends HRDataBaseValidator {

	private static final Log LOG = LogFactory.getLog(BatchInTransitBillValidator.class);

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = getDataEntities();
		if (dataEntities == null || dataEntities.length == 0) {
			return;
		}
		long startTime = System.currentTimeMillis();
		// Both sets stay empty when no bill passes the filter, and they are still passed to the
		// query.
		Set<Long> employeeIdSet = new HashSet<>();
		Set<Long> billIdSet = new HashSet<>();
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
			// 只针对：业务类型为新签的劳动合同或用工关系确认函
			if (HLCMCommonBusUtils.businessTypeIsNew(dynamicObject) && (HLCMCommonBusUtils.protocolTypeIsCon(dynamicObject)
					|| HLCMCommonBusUtils.protocolTypeIsYG(dynamicObject))) {
				employeeIdSet.add(dynamicObject.getLong("employee_id"));
				billIdSet.add(dynamicObject.getLong("id"));
			}
		}
		// The batch's own bill ids are passed alongside the employee ids.
		DynamicObject[] inTransitBill = ContractFileHelper.queryInTransitBillByEmployeeAndNumber(
				employeeIdSet, billIdSet);
		if (inTransitBill == null || inTransitBill.length == 0) {
			return;
		}
		// Grouping by employee means one in-progress bill blocks every bill in the batch for that
		// employee.
		Map<Long, List<DynamicObject>> employeeIdAndInTransitBillMap = Arrays.stream(inTransitBill).collect(
				Collectors.groupingBy(dy -> (dy.getLong("employee.id"))));
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			// The lookup runs only for the bills selected by the filter.
			List<DynamicObject> inTransitBills = employeeIdAndInTransitBillMap.get(bill.getLong("employee.id"));
			if (billIdSet.contains(bill.getLong("id")) && inTransitBills != null && !inTransitBills.isEmpty()) {
				// Only the first in-progress bill is named in the message, with its number,
				// protocol and business type, next to the protocol and business type of the bill
				// being rejected.
				DynamicObject inTransitBillDy = inTransitBills.get(0);
				this.addFatalErrorMessage(extendedDataEntity,
						ResManager.loadKDString("检测到%1$s已有进行中的%2$s%3$s申请，单据编号为“%4$s”，不可再发起%5$s%6$s申请。",
								"BatchYGValidator_0", "hr-hlcm-opplugin",
								new Object[] {inTransitBillDy.getString("employee.name"),
										HLCMCommonBusUtils.getProtocolTypeTips(inTransitBillDy.getString("protocolType")),
										BusinessTypeEnum.getValueByKey(inTransitBillDy.getString("businessType")),
										inTransitBillDy.getString("billNo"),
										HLCMCommonBusUtils.getProtocolTypeTips(bill.getString("protocolType")),
										BusinessTypeEnum.getValueByKey(bill.getString("businessType"))}));
			}
		}
		// Logs the elapsed milliseconds; this is reached only when the query returned at least one
		// bill.
		LOG.info("BatchYGValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
	}
}
