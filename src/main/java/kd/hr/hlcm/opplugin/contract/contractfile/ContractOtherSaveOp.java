/*
 * Save operation for agreement records. It loads employee, contract type, period, dates, sign
 * status, entry rows, template contract type and origincontractnumbertmp. It then registers four
 * validators covering the record kind, origin number, origin contract and entry templates.
 */
package kd.hr.hlcm.opplugin.contract.contractfile;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.validator.ContractOtherEntryTemplateValidator;
import kd.hr.hlcm.opplugin.validator.ContractOtherOriginNumberValidator;
import kd.hr.hlcm.opplugin.validator.IsContractFileOtherValidator;
import kd.hr.hlcm.opplugin.validator.OriginContractValidator;

/**
 * @Description 协议台账保存
 */
public final class ContractOtherSaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The parent's field keys are kept by calling the base first.
        super.onPreparePropertys(e);
        e.getFieldKeys().add("employee");
        e.getFieldKeys().add("contracttype");
        // The origin contract number is read from origincontractnumbertmp here, not from
        // origincontractnumber as in ContractFileSaveOp.
        e.getFieldKeys().add("origincontractnumbertmp");
        e.getFieldKeys().add("contracttemplate.contracttype");
        e.getFieldKeys().add("entryentity");
        e.getFieldKeys().add("periodtype");
        e.getFieldKeys().add("planenddate");
        e.getFieldKeys().add("startdate");
        e.getFieldKeys().add("signstatus");
        e.getFieldKeys().add("enddate");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new IsContractFileOtherValidator());
        args.addValidator(new ContractOtherOriginNumberValidator());
        args.addValidator(new OriginContractValidator());
        args.addValidator(new ContractOtherEntryTemplateValidator());
    }
}
