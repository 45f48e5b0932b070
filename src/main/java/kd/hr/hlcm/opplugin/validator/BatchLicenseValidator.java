/*
 * Blocks new-sign bills when the employee fails a license check. A first pass collects the
 * employee ids of bills whose business type counts as new and whose protocol type is Con or YG.
 * One call to validateEmployeeLicenseSign then returns a result map keyed by employee id. A second
 * pass applies the same filter and adds a fatal error to each bill whose employee is missing from
 * that map or has a false status.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hlcm.business.utils.HLCMCommonBusUtils;
import kd.hr.hpfs.business.application.service.cert.ILicenseCertApplicationService;

public class BatchLicenseValidator extends HRDataBaseValidator {
	private static final Log LOG = LogFactory.getLog(BatchLicenseValidator.class);

	@Override
	public void validate() {
		// The start time feeds the cost log written after both passes.
		long startTime = System.currentTimeMillis();
		ExtendedDataEntity[] dataEntities = this.getDataEntities();

		// A set is used, so two bills for the same employee add one id and that employee is sent
		// to the license service once.
		HashSet<Long> employeeIdSet = new HashSet<>();
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
			boolean businessTypeIsNew = HLCMCommonBusUtils.businessTypeIsNew(dynamicObject);
			if (!businessTypeIsNew) {
				continue;
			}
			boolean protocolTypeIsCon = HLCMCommonBusUtils.protocolTypeIsCon(dynamicObject);
			boolean protocolTypeIsYG = HLCMCommonBusUtils.protocolTypeIsYG(dynamicObject);
			if (protocolTypeIsCon || protocolTypeIsYG) {
				long employeeId = dynamicObject.getLong("assignment.employee.id");
				employeeIdSet.add(employeeId);
			}
		}

		// When no bill qualifies, the license service is never called and no bill gets an error.
		if (employeeIdSet.isEmpty()) {
			return;
		}

		Map<Long, Map<String, Object>> personLicenseMap = ILicenseCertApplicationService.getInstance()
				.validateEmployeeLicenseSign(employeeIdSet);

		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
			// This filter must match the first pass exactly; a bill that passed here but was
			// skipped there would have no id in the request and would get the not-found error.
			boolean businessTypeIsNew = HLCMCommonBusUtils.businessTypeIsNew(dynamicObject);
			if (!businessTypeIsNew) {
				continue;
			}

			boolean protocolTypeIsCon = HLCMCommonBusUtils.protocolTypeIsCon(dynamicObject);
			boolean protocolTypeIsYG = HLCMCommonBusUtils.protocolTypeIsYG(dynamicObject);
			if (!protocolTypeIsCon && !protocolTypeIsYG) {
				continue;
			}

			long employeeId = dynamicObject.getLong("assignment.employee.id");

			Map<String, Object> personLicense = personLicenseMap.get(employeeId);
			// An employee missing from the returned map, or mapped to an empty map, is reported as
			// no licensed person found.
			if (personLicense == null || personLicense.isEmpty()) {
				this.addFatalErrorMessage(extendedDataEntity,
						ResManager.loadKDString("未检查到许可人员。", "BatchLicenseValidator_0", "hr-hlcm-opplugin"));
				continue;
			}

			Map<String, Object> personInfo = personLicenseMap.get(employeeId);
			// A true status means the employee passed, so only a false status reaches the message
			// below, whose name and number come from the same result map.
			if (CollectionUtils.isEmpty(personInfo) || (boolean) personInfo.get("status")) {
				continue;
			}

			String name = (String) personInfo.get("name");
			String number = (String) personInfo.get("number");

			this.addFatalErrorMessage(extendedDataEntity,
					ResManager.loadKDString("%1$s（%2$s）许可校验异常，无法发起%3$s，请联系系统管理员确认许可信息。",
							"BatchLicenseValidator_1", "hr-hlcm-opplugin",
							name, number, getProtocolTypeTips(dynamicObject)));
		}
		LOG.info("BatchLicenseValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - startTime);
	}

	/**
	 * Maps the bill's protocoltype code to the label used as the third placeholder of the error:
	 * "1", "2" and "3" each pick their own localized new-sign label, and any other value returns
	 * null.
	 */
	private static String getProtocolTypeTips(DynamicObject bill) {
		String protocolType = bill.getString("protocoltype");
		String protocolMsg = null;
		switch (protocolType) {
		case "1":
			protocolMsg = ResManager.loadKDString("劳动合同新签", "BatchLicenseValidator_2", "hr-hlcm-opplugin");
			break;
		case "2":
			protocolMsg = ResManager.loadKDString("用工协议新签", "BatchLicenseValidator_3", "hr-hlcm-opplugin");
			break;
		case "3":
			protocolMsg = ResManager.loadKDString("其他附属协议新签", "BatchLicenseValidator_4", "hr-hlcm-opplugin");
			break;
		default:
		}
		return protocolMsg;
	}
}
