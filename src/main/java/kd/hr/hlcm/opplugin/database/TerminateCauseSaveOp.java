/*
 * Save operation for contract termination causes. It adds issyspreset to the loaded fields and
 * registers BaseDataTerminateCauseValidator, so that flag is loaded on the entities the validator
 * gets.
 */
package kd.hr.hlcm.opplugin.database;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.validator.BaseDataTerminateCauseValidator;

/**
 * 合同终止原因新增、编辑、删除
 */
public final class TerminateCauseSaveOp extends HRDataBaseOp {

	@Override
	public void onPreparePropertys(final PreparePropertysEventArgs evt) {
		List<String> fieldKeys = evt.getFieldKeys();
		fieldKeys.add("issyspreset");
	}

	@Override
	public void onAddValidators(final AddValidatorsEventArgs args) {
		args.addValidator(new BaseDataTerminateCauseValidator());
	}
}
