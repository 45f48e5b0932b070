/*
 * Blocks audit or enable of a bill when the helper lookups return a record for its actual signing
 * unit, its contract type, or any of its contract templates; a returned record is what marks the
 * value as unusable. validate makes two passes over the batch. The first pass collects ids from
 * each bill's header and entry rows, and three batched queries then fetch the matching records,
 * which are indexed by id. The second pass reads each bill's ids again and joins a bracketed label
 * for every hit into a single fatal message for that bill. Bills with no hits get no message.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hlcm.business.domian.helper.ContractFileHelper;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * @Description: 审核、启用  校验所选实签单位、合同类型、合同模板是否可用
 */
public class BatchBaseDataEnableAndAuditValidator extends HRDataBaseValidator {

	private static final Log logger = LogFactory.getLog(BatchBaseDataEnableAndAuditValidator.class);

	@Override
	public void validate() {
		long startTime = System.currentTimeMillis();

		ExtendedDataEntity[] extendedDataEntities = getDataEntities();
		// These lists may hold the same id more than once when several bills share a signing unit
		// or contract type. The toMap merge functions below keep the first record for each id, so
		// such duplicates cannot throw.
		List<Long> signCompanyIdList = new ArrayList<>(extendedDataEntities.length);
		List<Long> contractTypeIdList = new ArrayList<>(extendedDataEntities.length);
		Set<Long> templateIdSet = new HashSet<>(extendedDataEntities.length);
		// key-bill.id value-templateIdSet
		Map<Long, Set<Long>> billIdAndTemplateIdMap = new HashMap<>(extendedDataEntities.length);
		for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			signCompanyIdList.add(bill.getLong("actualsigncompany.id"));
			contractTypeIdList.add(bill.getLong("contracttype.id"));
			// Each bill gets a fresh set, so a template used on several entry rows is labelled
			// once. The header template read just after the loop joins the same set.
			Set<Long> entryTemplateIdSet = new HashSet<>(extendedDataEntities.length);
			DynamicObjectCollection entryList = bill.getDynamicObjectCollection("entryentity");
			if (entryList != null && entryList.size() > 0) {
				for (DynamicObject entryEntity : entryList) {
					entryTemplateIdSet.add(entryEntity.getLong("contracttemplate.id"));
				}
			}
			entryTemplateIdSet.add(bill.getLong("contractemplate.id"));
			billIdAndTemplateIdMap.put(bill.getLong("id"), entryTemplateIdSet);
			templateIdSet.addAll(entryTemplateIdSet);
		}
		DynamicObject[] signCompanyArrays = ContractFileHelper.querySignCompanyByIds(signCompanyIdList);
		DynamicObject[] contractTypeArrays = ContractFileHelper.queryContractTypeByIds(contractTypeIdList);
		DynamicObject[] contractTemplateArrays = ContractFileHelper.queryTemplateByIds(templateIdSet);

		Map<Long, DynamicObject> signCompanyIdMap = Arrays.stream(signCompanyArrays)
			.collect(Collectors.toMap(signCompany -> signCompany.getLong("id"), signCompany -> signCompany,
				(existing, replacement) -> existing));
		Map<Long, DynamicObject> contractTypeIdMap = Arrays.stream(contractTypeArrays)
			.collect(Collectors.toMap(contractType -> contractType.getLong("id"), contractType -> contractType,
				(existing, replacement) -> existing));
		Map<Long, DynamicObject> contractTemplateIdMap = Arrays.stream(contractTemplateArrays)
			.collect(Collectors.toMap(contractTemplate -> contractTemplate.getLong("id"),
				contractTemplate -> contractTemplate, (existing, replacement) -> existing));
		for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
			DynamicObject bill = extendedDataEntity.getDataEntity();
			long actualSignCompanyId = bill.getLong("actualsigncompany.id");
			long contractTypeId = bill.getLong("contracttype.id");
			StringBuilder resultStr = new StringBuilder();
			// A zero id is never reported. A nonzero id counts as unusable only when it came back
			// from the signing-unit query.
			if (actualSignCompanyId != 0 && signCompanyIdMap.containsKey(actualSignCompanyId)) {
				// 业务类型为4、5时不校验实签单位
				if (!Arrays.asList(BusinessTypeEnum.CANCEL.getCombKey(), BusinessTypeEnum.STOP.getCombKey()).contains(bill.getString("businesstype"))) {
					DynamicObject signCompany = signCompanyIdMap.get(actualSignCompanyId);
					resultStr.append(
					// 【实签单位：%s】
					ResManager.loadKDString("【实签单位：%s】", "BasedataIsBanRepository_1", "hr-hlcm-business",
						new Object[] {signCompany.getString("name")}));
				}
			}
			if (contractTypeId != 0 && contractTypeIdMap.containsKey(contractTypeId)) {
				DynamicObject contractType = contractTypeIdMap.get(contractTypeId);

				// The separator is added only when a label already exists, so the text never
				// starts with one; a flagged type plus two flagged templates gives
				// 【合同类型：X】、【合同模板：Y】、【合同模板：Z】.
				if (resultStr.length() > 0) {
					resultStr.append('、');
				}
				resultStr.append(ResManager.loadKDString("【合同类型：%s】", "BasedataIsBanRepository_2", "hr-hlcm-business",
					new Object[] {contractType.getString("name")}));

			}
			Set<Long> templateSet = billIdAndTemplateIdMap.get(bill.getLong("id"));
			// The set holds this bill's entry templates and its header template. Ids absent from
			// the query result are simply skipped.
			if (templateSet != null && templateSet.size() > 0) {
				for (Long templateId : templateSet) {
					DynamicObject contractTemplate = contractTemplateIdMap.get(templateId);
					if (contractTemplate != null) {
						if (resultStr.length() > 0) {
							resultStr.append('、');
						}
						resultStr.append(ResManager.loadKDString("【合同模板：%s】", "BasedataIsBanRepository_3", "hr-hlcm-business",
							new Object[] {contractTemplate.getString("name")}));
					}
				}
			}
			// All labels are wrapped in one fatal message, so a bill with several unusable values
			// is rejected once rather than once per value.
			if (resultStr.length() > 0) {
				this.addFatalErrorMessage(extendedDataEntity,
					ResManager.loadKDString("检测到当前所选择的%s不可使用，请重新选择。", "BasedataIsBanRepository_4",
						"hr-hlcm-business", new Object[] {resultStr.toString()}));
			}
		}
		// Logs the elapsed milliseconds for both passes and the three queries.
		logger.info("BatchBaseDataEnableAndAuditValidator.validate ValidatorCostTime:{}",
			System.currentTimeMillis() - startTime);
	}

}
