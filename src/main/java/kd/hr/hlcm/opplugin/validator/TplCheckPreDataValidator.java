/*
 * Blocks the current operation on any contract template that ContractTplService reports as system
 * preset data, adding an error-level message to each such template and letting the others pass.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hlcm.business.domian.service.ContractTplService;

/**
 * 合同模板预置数据校验
 *
 */
public class TplCheckPreDataValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 系统预置的数据，不允许操作
        Arrays.stream(dataEntities).forEach(bill -> {
            DynamicObject dataEntity = bill.getDataEntity();
            // The template's own primary key is checked, and every entity in the batch is examined
            // separately, so each preset one gets its own message.
            long pkId = dataEntity.getLong("id");
            if (ContractTplService.checkTplIsPreData(pkId)) {
                String errorMsg = ResManager.loadKDString("系统预置的合同模板数据，不允许执行该操作。", "TemplateSubmitValidator_2", "hr-hlcm-opplugin");
                addMessage(bill, errorMsg, ErrorLevel.Error);
            }
        });
    }
}
