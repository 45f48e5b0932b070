/*
 * Advances the begin-sign workflow step after the begin-sign operation, with BeginSignValidator
 * checking records beforehand. Only records whose current activity is the paper or electronic
 * begin activity are kept. These are split by sign way into electronic and everything else. Each
 * group's activity instance ids go in one batch to the sign activity service with the matching
 * begin step.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.opplugin.contract.sign.validator.BeginSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

@ValidatorOp(templateEnum = "beginsign")
public final class BeginSignOp extends AbstractValidateOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new BeginSignValidator());
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		// Records whose activity is at neither begin step are dropped, so later activities of the
		// same contract are not advanced twice.
		List<DynamicObject> dataEntities = Arrays.stream(e.getDataEntities())
				.filter(dataEntity -> SignTabEnum.P_BEGIN.getActivityId()
						.equals(dataEntity.getLong("activityins.activity.id"))
						|| SignTabEnum.E_BEGIN.getActivityId().equals(dataEntity.getLong("activityins.activity.id")))
				.collect(Collectors.toList());
		int size = dataEntities.size();
		// When no record is at a begin step, the method returns before either batch call is made.
		if (size == 0) {
			return;
		}
		List<Long> eActivityInsIds = new ArrayList<>(size);
		List<Long> pActivityInsIds = new ArrayList<>(size);
		dataEntities.forEach(dataEntity -> {
			Long activityInsId = dataEntity.getLong("activityins.id");
			String signWay = dataEntity.getString("signway");
			// Any sign way other than electronic, including a null one, goes to the paper list.
			if (HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())) {
				eActivityInsIds.add(activityInsId);
			} else {
				pActivityInsIds.add(activityInsId);
			}
		});
		// Both batch calls are always made once this point is reached, even when one of the lists
		// is empty.
		ISignActivity.getInstance().batchAssignAndConsentTask(eActivityInsIds, SignTabEnum.E_BEGIN);
		ISignActivity.getInstance().batchAssignAndConsentTask(pActivityInsIds, SignTabEnum.P_BEGIN);

	}

}
