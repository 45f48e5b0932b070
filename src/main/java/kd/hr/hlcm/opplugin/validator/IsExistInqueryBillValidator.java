/*
 * Rejects submissions for employees who already have an in-force inquiry bill. Employee ids from
 * all entities go to RenewInqueryRepository.queryByEmpIdAndStatus in one batch query, and each
 * entity is then checked by membership in the returned id list.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;

/**
 * 提交校验-是否存在生效中的问询单
 *
 */
public class IsExistInqueryBillValidator extends AbstractValidator {

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		// The first entity's type name stands for the whole batch, so at least one entity is
		// required.
		String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();
		List<Long> employeeIds = Arrays.stream(dataEntities).map(dy -> dy.getDataEntity().getLong("employee.id"))
				.collect(Collectors.toList());
		RenewInqueryRepository serviceHelper = RenewInqueryRepository.getInstance();
		List<Long> inqueryEmpIds = serviceHelper.queryByEmpIdAndStatus(employeeIds);
		for (ExtendedDataEntity dy : this.getDataEntities()) {
			long empId = dy.getDataEntity().getLong("employee.id");
			boolean existInqueryData = inqueryEmpIds.contains(empId);
			String number = "";
			// The contract-number prefix is added only for batches of more than one
			// non-hlcm_contract entity, e.g. three applications give "number：…". A single
			// submission or contract records get an empty prefix.
			if (dataEntities.length != 1) {
				number = "hlcm_contract".equals(entityName) ? ""
						: dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
			}
			if (existInqueryData) {
				this.addErrorMessage(dy,
						ResManager.loadKDString("%s已存在生效中的问询单。", "IsExistInqueryBillValidator_0", "hr-hlcm-opplugin",
								number));
			}
		}
	}

}
