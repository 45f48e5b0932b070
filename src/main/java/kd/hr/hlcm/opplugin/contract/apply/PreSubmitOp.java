/*
 * Operation plugin for submitting a contract application: it loads every field of
 * hlcm_contractapplybase and registers the required-entry, existing-process and base-save
 * validators.
 */
package kd.hr.hlcm.opplugin.contract.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.utils.EntityMetadataUtils;
import kd.hr.hlcm.opplugin.validator.ContractApplyEntryMustInputValidator;
import kd.hr.hlcm.opplugin.validator.ContractBaseSaveValidator;
import kd.hr.hlcm.opplugin.validator.SubmitExistProcValidator;

/**
 * @Description 合同申请提交操作
 */
public final class PreSubmitOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        final List<String> fieldKeys = evt.getFieldKeys();
        // The full field list matters because the validators below read the loaded entities, and a
        // field left out here would not be on them.
        fieldKeys.addAll(EntityMetadataUtils.getEntityFields("hlcm_contractapplybase"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ContractApplyEntryMustInputValidator());
        args.addValidator(new SubmitExistProcValidator());
        args.addValidator(new ContractBaseSaveValidator());
    }
}
