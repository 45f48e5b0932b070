/*
 * Passes a bill only when its admin org equals the admin org of the primary position relation for
 * its assignment. The relation is looked up one bill at a time.
 */
package kd.hr.hlcm.business.domian.vaildator;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hpfs.business.infrastructure.client.hrpi.AssignmentRepository;

/**
 * 员工组织（单据 adminorg）和员工任职的当前行政组织（主任职经历的 adminorg）是否相同
 */
public class IsOrgSameValidator extends AbstractContractSignValidator {

    @Override
    public String realValidate(DynamicObject bill) {
        DynamicObject[] rels = AssignmentRepository.getInstance()
            .getPrimaryEmpposorgrel(Collections.singletonList(bill.getLong("assignment.id")));
        // With no relation found the current org is 0, so a bill whose admin org is also unset
        // passes, while one with any org set fails.
        long curOrgId = rels.length == 0 ? 0L : rels[0].getLong("adminorg.id");
        if (curOrgId == bill.getLong("adminorg.id")) {
            // null is the pass value that ValidatorHolder treats as no error.
            return null;
        }
        return ResManager.loadKDString("员工组织与其当前行政组织不一致，请重新选择员工。", "IsOrgSameValidator_0",
            "hr-hlcm-business");
    }
}
