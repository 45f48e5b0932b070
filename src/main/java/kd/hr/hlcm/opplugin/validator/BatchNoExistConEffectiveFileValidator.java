/*
 * Rejects change-type bills whose employee has no in-effect labor contract file. The employee ids
 * on change bills are gathered first. One buildEmployeeIdToFileMap lookup then fetches their
 * files, filtered to protocol type CON and status in effect. A second pass adds a fatal error to
 * each change bill whose employee maps to no file.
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
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hlcm.business.utils.HLCMCommonBusUtils;
import kd.hr.hlcm.common.enums.ContractStatusEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

public class BatchNoExistConEffectiveFileValidator extends HRDataBaseValidator {
	
	private static final Log LOG = LogFactory.getLog(BatchNoExistConEffectiveFileValidator.class);
	
	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		// A null or empty batch returns before any set or lookup is built.
		if(dataEntities == null || dataEntities.length == 0) {
			return;
		}
		// The set is sized to the batch, and repeated employees collapse into one id, so each is
		// looked up once.
		Set<Long> employeeIdSet = new HashSet<>(dataEntities.length);
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
			if(BusinessTypeEnum.CHANGE.getCombKey().equals(dynamicObject.getString("businesstype"))) {
				employeeIdSet.add(dynamicObject.getLong("employee_id"));
			}
		}
		if(employeeIdSet.isEmpty()) {
			return;
		}
		// Only files matching both filters come back, so an employee with only expired or non-CON
		// files is absent from the map, the same as one with no files.
		Map<Long, List<DynamicObject>> employeeIdToFileMap = HLCMCommonBusUtils.buildEmployeeIdToFileMap(employeeIdSet,
				Collections.singletonList(ProtocolTypeEnum.CON.getCombKey()),
				Collections.singletonList(ContractStatusEnum.STATUS_IN_EFFECT.getCode()));
		
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			if(!BusinessTypeEnum.CHANGE.getCombKey().equals(bill.getString("businesstype"))) {
				continue;
			}
			// Example: change bills for employees 7 and 9, where the lookup finds a file only for
			// 7; the bill for 9 gets null here and is rejected.
			List<DynamicObject> fileList = employeeIdToFileMap.get(bill.getLong("employee_id"));
			if(fileList == null || fileList.isEmpty()) {
				String protocolType = bill.getString("protocoltype");
				String businessType = bill.getString("businesstype");
				// The message combines the employee name, the in-effect status label, a file label
				// for the bill's own protocoltype, and a label for its protocol and business type
				// pair.
				this.addFatalErrorMessage(extendedDataEntity,
						ResManager.loadKDString("检测到%1$s无%2$s的%3$s，不可发起%4$s申请。", "HLCMCommonBusUtils_998", "hr-hlcm-business",
								bill.getString("employee.name"),
								HLCMCommonBusUtils.getContractStatusTips(ContractStatusEnum.STATUS_IN_EFFECT.getCode()),
								HLCMCommonBusUtils.getProtocolTypeFileTips(protocolType),
								HLCMCommonBusUtils.getProtocolTypeAndBusinessTypeTips(protocolType, businessType)));
			}
		}
	}
}
