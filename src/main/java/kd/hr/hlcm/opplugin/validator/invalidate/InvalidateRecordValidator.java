/*
 * Refuses a new invalidation when the contract named by the "contractsourceid" option already has
 * another pending invalidation record. The check runs once for the batch, and a hit marks every
 * record.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;

/**
 * 作废记录校验：合同已有待作废的记录时不可再作废
 */
public class InvalidateRecordValidator extends AbstractValidator {

    @Override
    public void validate() {
        String contractSourceId = getOption().getVariableValue("contractsourceid", "");
        // An absent option defaults to "", which is not numeric, so the check is skipped and every
        // record passes.
        if (!contractSourceId.matches("\\d+")) {
            return;
        }
        // Leaving out the batch's own records means a pending record being saved again is not
        // counted against itself.
        Object[] ids = Arrays.stream(getDataEntities()).map(entity -> entity.getDataEntity().getPkValue()).toArray();
        QFilter filter = new QFilter("contractsource", "=", Long.parseLong(contractSourceId))
            .and("handlestatus", "=", ContInvalidHandleStatusEnum.TOBE.getValue()).and("id", "not in", ids);
        if (new HRBaseServiceHelper("hlcm_invalicontract").queryOne("id", new QFilter[] {filter}) != null) {
            for (ExtendedDataEntity entity : getDataEntities()) {
                addFatalErrorMessage(entity, ResManager.loadKDString("该合同已有待作废的记录，不可重复作废。",
                    "InvalidateRecordValidator_0", "hr-hlcm-opplugin"));
            }
        }
    }
}
