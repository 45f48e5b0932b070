/*
 * Rejects a bill when its employee already has a pending labour contract file. validate collects
 * the distinct employee ids of the batch and fetches, in one call to HLCMCommonBusUtils, a map
 * from employee id to files filtered to the labour contract protocol and the pending status. Each
 * bill is then looked up by its employee id, and any match produces a fatal message. A null or
 * empty batch returns before any query.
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
 * @Description: 校验已有劳动合同在途档案
 */
public class BatchExistConPendingFileValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(BatchExistConPendingFileValidator.class);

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
		// 获取人员在途劳动合同map
		Map<Long, List<DynamicObject>> employeeIdToEffectiveOrPendingFileMap = HLCMCommonBusUtils.buildEmployeeIdToFileMap(
				employeeIdSet, Collections.singletonList(ProtocolTypeEnum.CON.getCombKey()), Collections.singletonList(ContractStatusEnum.STATUS_PENDING.getCode()));
		// 是否存在在途劳动合同
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			List<DynamicObject> effectiveOrPendingFileList = employeeIdToEffectiveOrPendingFileMap.get(bill.getLong("employee_id"));
			// No entry or an empty list for the employee lets the bill pass.
			if (effectiveOrPendingFileList != null && !effectiveOrPendingFileList.isEmpty()) {
				// The message describes only the first pending file returned for that employee.
				DynamicObject effectiveOrPendingFile = effectiveOrPendingFileList.get(0);
				String fileProtocolType = effectiveOrPendingFile.getString("protocoltype");
				String fileContractStatus = effectiveOrPendingFile.getString("contractstatus");
				String billProtocolType = bill.getString("protocoltype");
				String billBusinessType = bill.getString("businesstype");
				// The placeholders take the employee name, the existing file's status and protocol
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
