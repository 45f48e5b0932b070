/*
 * Refuses entities whose employee already has a contract or protocol application in progress.
 * Employee ids are gathered from all entities and sent in one call to
 * ContractApplyRepository.queryExistBill. Each entity then gets an error if its employee id is in
 * the returned list.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.repository.ContractApplyRepository;

/**
 * 提交校验-是否存在进行中的合同申请，如果存在，则提示不允许操作。
 */
public class IsExistRenewBillValidator extends AbstractValidator {
	
	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		// The type name comes from the first entity and applies to all, so an empty batch is not
		// handled.
		String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();
		List<Long> employeeIds = Arrays.stream(dataEntities).map(dy -> dy.getDataEntity().getLong("employee.id"))
		        .collect(Collectors.toList());
		ContractApplyRepository serviceHelper = ContractApplyRepository.getInstance();
	    List<Long> empIds = serviceHelper.queryExistBill(employeeIds);

		for(ExtendedDataEntity dy: this.getDataEntities()) {
			long empId = dy.getDataEntity().getLong("employee.id");
			boolean existBill = empIds.contains(empId);
			String number = "";
			// With two or more entities, non-contract records prefix the message with their
			// contract number plus "：" so the user can tell rows apart; otherwise the prefix stays
			// empty.
			if (dataEntities.length != 1) {
				number = "hlcm_contract".equals(entityName) ? "" :dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
			}
			if(existBill) {
				this.addErrorMessage(dy, ResManager.loadKDString("%s已存在进行中的合同（协议）申请。", "IsExistRenewBillValidator_0", "hr-hlcm-opplugin", number));
			}
		}
	}
}
