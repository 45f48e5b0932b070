/*
 * Operation plugin run before an approved contract application takes effect. It widens the loaded
 * fields to every field of hlcm_contractapplybase, then registers three validators that check the
 * loaded records.
 */
package kd.hr.hlcm.opplugin.contract.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.utils.EntityMetadataUtils;
import kd.hr.hlcm.opplugin.validator.ContractApplyEntryMustInputValidator;
import kd.hr.hlcm.opplugin.validator.ContractBaseSaveValidator;
import kd.hr.hlcm.opplugin.validator.ContractTemplatePropValidator;

/**
 * @Description 合同申请审批通过前操作
 */
public final class PreSubmitEffectOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        final List<String> fieldKeys = evt.getFieldKeys();
        // Loading every field of that entity, rather than a picked list, lets each validator read
        // any field it needs.
        fieldKeys.addAll(EntityMetadataUtils.getEntityFields("hlcm_contractapplybase"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ContractApplyEntryMustInputValidator());
        args.addValidator(new ContractBaseSaveValidator());
        // Unlike the submit operation, this one checks template properties instead of existing
        // processes.
        args.addValidator(new ContractTemplatePropValidator());
    }
}
