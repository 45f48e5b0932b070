/*
 * Save operation for extended contract information. It adds the employee, type, period, date,
 * sign-status and entry-row fields to the load so that five validators can check the record before
 * it is written.
 */
package kd.hr.hlcm.opplugin.contract.contractfile;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.validator.ContractDateValidator;
import kd.hr.hlcm.opplugin.validator.ContractEmpEntryTemplateValidator;
import kd.hr.hlcm.opplugin.validator.ContractEmpSignStatusSaveValidator;
import kd.hr.hlcm.opplugin.validator.ContractPeriodTypeValidator;
import kd.hr.hlcm.opplugin.validator.IsContractFileEmpValidator;

/**
 * @Description 合同扩展信息保存
 */
public final class ContractEmpSaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Calling the base first keeps whatever fields the parent plugin adds; the keys below go
        // on top of them.
        super.onPreparePropertys(e);
        e.getFieldKeys().add("employee");
        e.getFieldKeys().add("contracttype");
        e.getFieldKeys().add("periodtype");
        e.getFieldKeys().add("planenddate");
        e.getFieldKeys().add("startdate");
        e.getFieldKeys().add("signstatus");
        e.getFieldKeys().add("enddate");
        e.getFieldKeys().add("entryentity");
        // The dotted key loads the contract type through the template reference, not just the
        // template itself.
        e.getFieldKeys().add("contracttemplate.contracttype");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new IsContractFileEmpValidator());
        args.addValidator(new ContractPeriodTypeValidator());
        args.addValidator(new ContractDateValidator());
        args.addValidator(new ContractEmpSignStatusSaveValidator());
        args.addValidator(new ContractEmpEntryTemplateValidator());
    }
}
