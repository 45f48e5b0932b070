/*
 * Applies only to electronic signing. It requires the legal entity of the actual sign company to
 * be set, to exist, and to have an authenticated contract subject. Any other sign way passes with
 * null.
 */
package kd.hr.hlcm.business.domian.vaildator;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.infrastructure.client.hrcs.IHRCSService;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 校验签约主体：电子签署时，实际签约主体的法人实体须存在且已完成电子签章实名认证
 */
public class SignCompanyContractSubjectValidator extends AbstractContractSignValidator {

    @Override
    public String realValidate(DynamicObject bill) {
        // An empty sign way is not electronic, so it passes here.
        if (!HRStringUtils.equals(bill.getString("signway"), SignWayEnum.ELECTRONIC.getCombKey())) {
            return null;
        }
        long lawEntityId = bill.getLong("actualsigncompany.lawentity.id");
        // Checks short-circuit in order (id set, legal entity row exists, subject check), so later
        // lookups are skipped once one fails.
        if (lawEntityId != 0 && new HRBaseServiceHelper("hbss_lawentity").isExists(lawEntityId)
                && IHRCSService.getInstance().contSubjectExistsNew(lawEntityId, bill)) {
            return null;
        }
        // Every failure produces the same message naming the actual sign company.
        return String.format(Locale.ROOT, ResManager.loadKDString("聘用单位%s未进行电子签章实名认证。",
            "SignCompanyContractSubjectValidator_0", "hr-hlcm-business"), bill.getString("actualsigncompany.name"));
    }
}
