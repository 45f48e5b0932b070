/*
 * Save operation for the labour contract ledger in contract management. It loads the employee,
 * number, type, period, date, sign-status, entry-row, origin-number, business-type and template
 * contract type fields, then registers seven validators that check them before saving.
 */
package kd.hr.hlcm.opplugin.contract.contractfile;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.validator.ContractDateValidator;
import kd.hr.hlcm.opplugin.validator.ContractEntryTemplateValidator;
import kd.hr.hlcm.opplugin.validator.ContractNumberValidator;
import kd.hr.hlcm.opplugin.validator.ContractPeriodTypeValidator;
import kd.hr.hlcm.opplugin.validator.ContractSignStatusSaveValidator;
import kd.hr.hlcm.opplugin.validator.IsContractValidator;
import kd.hr.hlcm.opplugin.validator.OldContractValidator;

/**
 * @Description 合同管理-劳动合同台账保存
 */
public final class ContractFileSaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The base call runs first so the parent's field keys stay in the list.
        super.onPreparePropertys(e);
        e.getFieldKeys().add("employee");
        e.getFieldKeys().add("number");
        e.getFieldKeys().add("contracttype");
        e.getFieldKeys().add("periodtype");
        e.getFieldKeys().add("planenddate");
        e.getFieldKeys().add("startdate");
        e.getFieldKeys().add("signstatus");
        e.getFieldKeys().add("enddate");
        e.getFieldKeys().add("entryentity");
        // Compared with ContractEmpSaveOp, this list adds number, origincontractnumber and
        // businesstype, and the validator list adds the number, old-contract and contract checks.
        e.getFieldKeys().add("origincontractnumber");
        e.getFieldKeys().add("businesstype");
        e.getFieldKeys().add("contracttemplate.contracttype");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ContractNumberValidator());
        args.addValidator(new IsContractValidator());
        args.addValidator(new ContractPeriodTypeValidator());
        args.addValidator(new ContractDateValidator());
        args.addValidator(new ContractSignStatusSaveValidator());
        args.addValidator(new OldContractValidator());
        args.addValidator(new ContractEntryTemplateValidator());
    }
}
