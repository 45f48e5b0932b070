/*
 * Finishes the confirm-archive operation after its transaction. All records are first handed to
 * the sign manage service for archiving, and then their activity instances are advanced to the
 * check step. Records are split by sign way: electronic goes to the electronic check step, and all
 * others go to the paper check step. Unlike begin sign, records are not filtered by their current
 * activity first.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.opplugin.contract.sign.validator.ConfirmArchiveValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

@ValidatorOp(templateEnum = "confirmarchive")
@PreValidateOp(onPrepareProperties = {"signway", "activityins.id", "contractnumber"})
public final class ConfirmArchiveOp extends AbstractValidateOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ConfirmArchiveValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        int length = dataEntities.length;
        List<Long> eActivityInsIds = new ArrayList<>(length);
        List<Long> pActivityInsIds = new ArrayList<>(length);
        Arrays.stream(dataEntities).forEach(dataEntity -> {
            // activityins.id and signway are among the fields named in @PreValidateOp, and they
            // drive the split below.
            Long activityInsId = dataEntity.getLong("activityins.id");
            String signWay = dataEntity.getString("signway");
            // A null or any non-electronic sign way goes to the paper check list.
            if (HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())) {
                eActivityInsIds.add(activityInsId);
            } else {
                pActivityInsIds.add(activityInsId);
            }
        });

        // Archiving receives the whole array before either task batch is advanced.
        ISignManageService.getInstance().archiveAfterTransaction(dataEntities);
        ISignActivity.getInstance().batchAssignAndConsentTask(eActivityInsIds, SignTabEnum.E_CHECK);
        ISignActivity.getInstance().batchAssignAndConsentTask(pActivityInsIds, SignTabEnum.P_CHECK);
    }
}
