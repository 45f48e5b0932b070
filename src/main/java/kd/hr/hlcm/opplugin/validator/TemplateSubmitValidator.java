/*
 * Checks a contract template before it is saved: a system-preset template may not be saved, and
 * each row of its variable mapping (varmap_entryentity) needs a mapped field and a variable that no
 * earlier row maps already, since the rows become the template's keyword mappings.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.ContractTplService;

/**
 * 合同模板保存校验
 */
public class TemplateSubmitValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity bill : getDataEntities()) {
            DynamicObject template = bill.getDataEntity();
            if (ContractTplService.checkTplIsPreData(template.getLong("id"))) {
                addErrorMessage(bill, ResManager.loadKDString("系统预置的合同模板数据，不允许执行该操作。",
                        "TemplateSubmitValidator_2", "hr-hlcm-opplugin"));
                continue;
            }
            Set<String> variables = new HashSet<>();
            int seq = 0;
            for (DynamicObject row : template.getDynamicObjectCollection("varmap_entryentity")) {
                seq++;
                String variable = row.getString("variable");
                if (HRStringUtils.isEmpty(row.getString("mapfield"))) {
                    addErrorMessage(bill, ResManager.loadKDString("变量映射第%1$s行：变量%2$s未设置映射字段。",
                            "TemplateSubmitValidator_0", "hr-hlcm-opplugin", seq, variable));
                } else if (!variables.add(variable)) {
                    addErrorMessage(bill, ResManager.loadKDString("变量映射第%1$s行：变量%2$s已映射，不能重复映射。",
                            "TemplateSubmitValidator_1", "hr-hlcm-opplugin", seq, variable));
                }
            }
        }
    }
}
