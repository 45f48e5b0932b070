/*
 * Checks applies to hlcm_contractapplycancel and hlcm_empprotocolrelieve only. For each entity,
 * CancelProtocolValidUtils.isInitOrPaperDataValidate returns a message when the data is
 * initialization or paper data. A non-empty message becomes a fatal error.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.utils.CancelProtocolValidUtils;

/**
 * 合同申请取消、员工协议解除的提交校验
 * 1、校验是否为初始化或者纸质数据
 *
 */
public class IsInitOrPaperDataValidator extends AbstractValidator {
	private static final Log LOGGER = LogFactory.getLog(IsInitOrPaperDataValidator.class);
	@Override
	public void validate() {
		long start1 = System.currentTimeMillis();
		// The allowed set is rebuilt on every call.
		Set<String> entitySets = Sets.newHashSet("hlcm_contractapplycancel", "hlcm_empprotocolrelieve");
		// Other entity keys return at once, so no timing is logged for them.
		if (!entitySets.contains(getEntityKey())) {
			return;
		}
		for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
			DynamicObject dataEntity = extendedDataEntity.getDataEntity();
			String initOrPaperDataValidate = CancelProtocolValidUtils.getInstance().isInitOrPaperDataValidate(dataEntity);
			// An empty string from the utility means the entity passes.
			if (HRStringUtils.isNotEmpty(initOrPaperDataValidate)) {
				addFatalErrorMessage(extendedDataEntity, initOrPaperDataValidate);
			}
		}
		LOGGER.info("IsInitOrPaperDataValidator.validate ValidatorCostTime:{}",System.currentTimeMillis() - start1);
	}
}
