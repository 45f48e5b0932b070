/*
 * Operation plugin for withdrawing a submitted contract application. It adds only handlestatus and
 * businessstatus to the loaded fields, far fewer than the submit operations, and registers a
 * single validator that checks the loaded records.
 */
package kd.hr.hlcm.opplugin.contract.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.validator.ContractBaseUnSubmitValidator;

/**
 * @Description 合同申请退回提交前操作
 */
public final class PreUnSubmitOp extends HRDataBaseOp{

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        final List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("handlestatus");
        fieldKeys.add("businessstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ContractBaseUnSubmitValidator());
    }
}
