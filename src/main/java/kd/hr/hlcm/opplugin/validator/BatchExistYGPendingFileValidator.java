/*
 * Rejects a bill when its employee already has a pending file of the employment relationship
 * confirmation protocol type. validate builds the set of distinct employee ids, makes one
 * HLCMCommonBusUtils call that maps each employee id to files with that protocol and the pending
 * status, and then checks each bill by employee id. A match adds a fatal error to that bill. Null
 * or empty input returns without querying.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hlcm.business.utils.HLCMCommonBusUtils;
import kd.hr.hlcm.common.enums.ContractStatusEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;

/**
 * @Description: 校验已有用工关系确认函在途档案
 */
public class BatchExistYGPendingFileValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(BatchExistYGPendingFileValidator.class);

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = getDataEntities();
		if (dataEntities == null || dataEntities.length == 0) {
			return;
		}
		// 所有人员ID
		Set<Long> employeeIdSet = new HashSet<>(dataEntities.length);
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
			employeeIdSet.add(dynamicObject.getLong("employee_id"));
		}
		// 获取人员在途用工关系确认函map
		Map<Long, List<DynamicObject>> employeeIdToEffectiveOrPendingFileMap = HLCMCommonBusUtils.buildEmployeeIdToFileMap(
				employeeIdSet, Collections.singletonList(ProtocolTypeEnum.YG.getCombKey()), Collections.singletonList(ContractStatusEnum.STATUS_PENDING.getCode()));
		// 是否存在在途用工关系确认函
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			List<DynamicObject> effectiveOrPendingFileList = employeeIdToEffectiveOrPendingFileMap.get(bill.getLong("employee_id"));
			// No entry or an empty list for the employee means no pending file, so the bill
			// passes.
			if (effectiveOrPendingFileList != null && !effectiveOrPendingFileList.isEmpty()) {
				// Only the first pending file is described in the message, even if more exist.
				DynamicObject effectiveOrPendingFile = effectiveOrPendingFileList.get(0);
				String fileProtocolType = effectiveOrPendingFile.getString("protocoltype");
				String fileContractStatus = effectiveOrPendingFile.getString("contractstatus");
				String billProtocolType = bill.getString("protocoltype");
				String billBusinessType = bill.getString("businesstype");
				// The placeholders take the employee name, the pending file's status and protocol
				// labels, and the label for the bill's protocol and business type.
				this.addFatalErrorMessage(extendedDataEntity,
						ResManager.loadKDString("检测到%1$s已有%2$s的%3$s，不可发起%4$s申请。",
								"HLCMCommonBusUtils_999", "hr-hlcm-business",
								new Object[] {bill.getString("employee.name"),
										HLCMCommonBusUtils.getContractStatusTips(fileContractStatus),
										HLCMCommonBusUtils.getProtocolTypeFileTips(fileProtocolType),
										HLCMCommonBusUtils.getProtocolTypeAndBusinessTypeTips(billProtocolType, billBusinessType)}));
			}
		}
	}
}
