/*
 * Checks that the renewal inquiry bill (hlcm_renewinquery) has a numbering rule, since the
 * renewal-inquiry operations take the bill numbers from it in one batch. Without a rule every
 * record is refused.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;

/**
 * 检查续签单号编码规则
 */
public class IsExistCodeRulelValidator extends AbstractValidator {
    @Override
    public void validate() {
        if (CodeRuleServiceHelper.isExist("hlcm_renewinquery",
            RenewInqueryRepository.getInstance().generateEmptyDynamicObject(), null)) {
            return;
        }
        for (ExtendedDataEntity dy : this.getDataEntities()) {
            addErrorMessage(dy, ResManager.loadKDString("续签询问单未配置编码规则，请先配置。",
                "IsExistCodeRulelValidator_0", "hr-hlcm-opplugin"));
        }
    }
}
