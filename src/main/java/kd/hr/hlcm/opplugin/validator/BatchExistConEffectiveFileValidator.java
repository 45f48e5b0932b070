/*
 * Rejects a bill when its employee already has an in-effect file of the labour contract protocol
 * type. validate gathers the distinct employee ids of the batch and asks HLCMCommonBusUtils for
 * one map from employee id to matching files, limited to that protocol and status. It then checks
 * each bill against the map and adds a fatal message for every hit. A null or empty batch returns
 * before any query runs.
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
 * @Description: 校验已有劳动合同生效档案
 */
public class BatchExistConEffectiveFileValidator extends AbstractHRBizRuleBaseValidator {
	private static final Log LOG = LogFactory.getLog(BatchExistConEffectiveFileValidator.class);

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
		// 获取人员生效劳动合同map
		Map<Long, List<DynamicObject>> employeeIdToEffectiveOrPendingFileMap = HLCMCommonBusUtils.buildEmployeeIdToFileMap(
				employeeIdSet, Collections.singletonList(ProtocolTypeEnum.CON.getCombKey()), Collections.singletonList(ContractStatusEnum.STATUS_IN_EFFECT.getCode()));
		// 是否存在生效劳动合同
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			List<DynamicObject> effectiveOrPendingFileList = employeeIdToEffectiveOrPendingFileMap.get(bill.getLong("employee_id"));
			// A missing key or an empty list means the employee has no such file, and the bill
			// passes.
			if (effectiveOrPendingFileList != null && !effectiveOrPendingFileList.isEmpty()) {
				// Only the first matching file is used for the message, even when the employee has
				// several.
				DynamicObject effectiveOrPendingFile = effectiveOrPendingFileList.get(0);
				String fileProtocolType = effectiveOrPendingFile.getString("protocoltype");
				String fileContractStatus = effectiveOrPendingFile.getString("contractstatus");
				String billProtocolType = bill.getString("protocoltype");
				String billBusinessType = bill.getString("businesstype");
				// The message fills in the employee name, the existing file's status and protocol
				// labels, and the label built from the bill's own protocol and business type.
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
