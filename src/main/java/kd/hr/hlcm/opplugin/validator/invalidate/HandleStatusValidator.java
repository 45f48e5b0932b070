/*
 * Prevents invalidating a contract while its employee still has a contract application being
 * processed. The contract id and type label come from the operation option. The contract's
 * employee is looked up, and hlcm_contractapplybase applications for that employee in PROCESSIN
 * status are queried. If any exist, a fatal error naming the type and the first application's
 * business type is raised.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 处理状态校验
 */
public class HandleStatusValidator extends AbstractValidator {
    @Override
    public void validate() {
        // If earlier validators have already recorded errors, the check ends here and skips the
        // lookups, since the operation already fails.
        int size = getValidateContext().getValidateResults().getValidateErrors().size();
        if(size > 0){
            return;
        }
        String contractsourceid = getOption().getVariableValue("contractsourceid","");
        String contracttype =  getOption().getVariableValue("contracttype","");

        // 通过合同信息获取员工信息
        HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contract");
        // contractsourceid must be a numeric string, which is parsed into the contract's primary
        // key; only the employee field is loaded.
        DynamicObject contract = contractHelper.queryOne("employee", Long.parseLong(contractsourceid));
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hlcm_contractapplybase");
        // 合同申请单据
        QFilter filter = new QFilter("employee","=",contract.getLong("employee.id"));
        QFilter statusFilter = new QFilter("handlestatus","=", HandleStatusEnum.PROCESSIN.getCombKey());
        DynamicObject[] dataArr = serviceHelper.query("businesstype",new QFilter[]{filter,statusFilter});

        if(!ObjectUtils.isEmpty(dataArr)){
            String errorMsg = ResManager.loadKDString("所选{0}已有在处理中的{1}申请单，不可作废。","HandleStatusValidator_0",
                "hr-hlcm-opplugin",contracttype, BusinessTypeEnum.getValueByKey(dataArr[0].getString("businesstype")));
            // The check uses the single contract named in the option, so only one message is
            // raised, and it goes on the first data entity.
            addFatalErrorMessage(getDataEntities()[0],errorMsg);
        }
    }
}
