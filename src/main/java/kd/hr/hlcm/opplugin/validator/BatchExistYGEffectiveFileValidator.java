/*
 * Rejects a bill when its employee already holds an in-effect file of the employment relationship
 * confirmation protocol type. validate collects the batch's distinct employee ids and makes one
 * HLCMCommonBusUtils call that returns a map from employee id to files of that protocol in the
 * in-effect status. It then checks every bill against the map and adds a fatal message for each
 * match. A null or empty batch ends the method before querying.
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
 * @Description: 校验已有用工关系确认函生效档案
 */
public class BatchExistYGEffectiveFileValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(BatchExistYGEffectiveFileValidator.class);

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
		// 获取人员生效用工关系确认函map
		Map<Long, List<DynamicObject>> employeeIdToEffectiveOrPendingFileMap = HLCMCommonBusUtils.buildEmployeeIdToFileMap(
				employeeIdSet, Collections.singletonList(ProtocolTypeEnum.YG.getCombKey()), Collections.singletonList(ContractStatusEnum.STATUS_IN_EFFECT.getCode()));
		// 是否存在生效用工关系确认函
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			List<DynamicObject> effectiveOrPendingFileList = employeeIdToEffectiveOrPendingFileMap.get(bill.getLong("employee_id"));
			// The bill passes when the map has no entry for its employee or the entry is empty.
			if (effectiveOrPendingFileList != null && !effectiveOrPendingFileList.isEmpty()) {
				// Only the first in-effect file supplies the status and protocol shown to the
				// user.
				DynamicObject effectiveOrPendingFile = effectiveOrPendingFileList.get(0);
				String fileProtocolType = effectiveOrPendingFile.getString("protocoltype");
				String fileContractStatus = effectiveOrPendingFile.getString("contractstatus");
				String billProtocolType = bill.getString("protocoltype");
				String billBusinessType = bill.getString("businesstype");
				// The message fills in the employee name, the existing file's status and protocol
				// labels, and the label derived from the bill's protocol and business type.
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
