/*
 * Starts renewal inquiries for contracts. Validators first check the sign status, that the
 * contract is the current one, the employee's labor status, that no renewal or inquiry bill
 * already exists, and the bill-number code rule. After the transaction, one inquiry bill per
 * contract is built with a batch-reserved bill number, saved, and submitted through the
 * hlcm_renewinquery submit operation. Only when that submit succeeds are the source contracts
 * reloaded and their inquerystatus set to inquiry. On failure a message is logged, the operation
 * fails with it and the contracts keep their previous inquiry status.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;
import kd.hr.hlcm.opplugin.validator.ContractIsLastValidator;
import kd.hr.hlcm.opplugin.validator.ContractSignStatusValidator;
import kd.hr.hlcm.opplugin.validator.EmployIsLaborstatusValidator;
import kd.hr.hlcm.opplugin.validator.IsExistCodeRulelValidator;
import kd.hr.hlcm.opplugin.validator.IsExistInqueryBillValidator;
import kd.hr.hlcm.opplugin.validator.IsExistRenewBillValidator;

/**
 * 续签询问 操作插件
 */
public class ContractRenewInqueryOp extends HRDataBaseOp {
    /**
     * Used only to log a failed submit of the generated inquiry bills.
     */
    private static final Log LOGGER = LogFactory.getLog(ContractRenewInqueryOp.class);

    /**
     * Loads the contract fields that addInqueryData copies into each inquiry bill, such as org,
     * assignment, employee, the post sequence and the three end dates.
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        // 签署状态
        e.getFieldKeys().add("signstatus");
        // 员工
        e.getFieldKeys().add("employee");
        // 是否当前有效合同
        e.getFieldKeys().add("islatest");
        //组织
        e.getFieldKeys().add("org");
        //任职
        e.getFieldKeys().add("assignment");
        //原合同
        e.getFieldKeys().add("oldcontract");
        //到期日期
        e.getFieldKeys().add("enddate");
        //一次续签到期日期
        e.getFieldKeys().add("lastplanenddate");
        //预计到期日期
        e.getFieldKeys().add("planenddate");
        //任职经历顺序号
        e.getFieldKeys().add("orgrelseq");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        // 签署状态校验
        e.addValidator(new ContractSignStatusValidator());
        // 是否当前有效合同校验
        e.addValidator(new ContractIsLastValidator());
        // 在离职状态
        e.addValidator(new EmployIsLaborstatusValidator());
        // 检查是否存在续签单据
        e.addValidator(new IsExistRenewBillValidator());
        // 检查是否存在续签询问单
        e.addValidator(new IsExistInqueryBillValidator());
        // 检查续签单号编码规则
        e.addValidator(new IsExistCodeRulelValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // The parent step runs before the inquiry bills are generated.
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        addInqueryData(dataEntities);
    }

    /**
     * Builds one inquiry bill per contract in resultList, saves and submits them together, then
     * marks the contracts. Bill numbers are paired with contracts by array position.
     */
    private void addInqueryData(DynamicObject[] resultList) {
        // Index into billNos, advanced once per contract. For example, with three contracts the
        // first gets billNos[0] and the third gets billNos[2].
        int billNoIndex = 0;
        // 批量生成续签询问单
        List<DynamicObject> list = new ArrayList<>(10);
        // This empty object only serves as the template that the code rule needs. getBatchNumber
        // reserves exactly resultList.length numbers, one for each loop pass.
        DynamicObject dataEntity = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();
        // 生成续签询问单单据编号
        String[] billNos = CodeRuleServiceHelper.getBatchNumber("hlcm_renewinquery", dataEntity, null, resultList.length);
        for (DynamicObject dy:resultList) {
            // A fresh object per contract, so no values carry over between bills.
            DynamicObject object = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();

            // 单据编号
            object.set("billno",billNos[billNoIndex++]);
            // 组织
            object.set("org",dy.getDynamicObject("org"));
            // 原合同
            object.set("oldcontract",dy.getPkValue());
            // 员工
            object.set("employee",dy.getLong("employee.id"));
            // 任职记录
            object.set("assignment",dy.getDynamicObject("assignment"));
            // 业务状态
            object.set("businessstatus", RenewInqueryStatusEnum.INQUERY.getCode());
            // 单据状态
            object.set("billstatus", "A");
            // 创建人
            Long currUserId = RequestContext.get().getCurrUserId();
            // Creator and creation time are filled in here from the current request user and the
            // clock.
            object.set("creator",currUserId);
            // 创建时间
            object.set("createtime", new Date());
            // 任职经历顺序号
            object.set("orgrelseq", dy.getInt("orgrelseq"));
            // 到期日期=实际到期日期，（为空）就取一次续签到期日期，（为空）就取预计到期日期
            Date date = null;
            Date actEndDate = dy.getDate("enddate");
            Date lastPlanEndDate = dy.getDate("lastplanenddate");
            Date planEndDate = dy.getDate("planenddate");
            // Picks the first non-null date in order: actual end, one-time renewal end, planned
            // end. With enddate empty and both planned dates set, lastplanenddate wins. If all
            // three are empty, the bill's enddate is null.
            if(actEndDate != null){
                date = actEndDate;
            }else if(lastPlanEndDate != null){
                date = lastPlanEndDate;
            }else {
                date = planEndDate;
            }
            object.set("enddate", date);
            list.add(object);
        }
        // The saved objects returned here, not the unsaved list, are what get submitted.
        DynamicObject[] objects = RenewInqueryRepository.getInstance().saveInqueryData(list.toArray(new DynamicObject[0]));

        OperateOption option = OperateOption.create();
        // The submit runs as a separate operation over all bills at once with default options. If
        // isSuccess is false, no contract's inquerystatus is changed, even though the bills were
        // already saved.
        OperationResult operationResult = OperationServiceHelper.executeOperate("submit","hlcm_renewinquery",objects, option);
        if(operationResult.isSuccess()){
            // Contracts are reloaded by primary key, and the status is set and saved on those
            // reloaded objects rather than on resultList.
            List<Object> ids = Arrays.stream(resultList).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(ids);

            Arrays.stream(contracts).forEach(dy -> dy.set("inquerystatus", RenewInqueryStatusEnum.INQUERY.getCode()));
            ContractRepository.getInstance().save(contracts);
        } else {
            // The general message is the fallback. If there are validation errors and the first
            // one has error infos, the first info's message replaces it. For example, one rejected
            // bill yields that bill's own error text.
            String message = operationResult.getMessage();
            List<ValidateResult> validateErrors = operationResult.getValidateResult().getValidateErrors();
            if (!ObjectUtils.isEmpty(validateErrors)) {
                List<OperateErrorInfo> allErrorInfo = validateErrors.get(0).getAllErrorInfo();
                message = ObjectUtils.isEmpty(allErrorInfo) ? message : allErrorInfo.get(0).getMessage();
            }
            // The failure is logged and this operation's result fails with the same message.
            LOGGER.error("ContractRenewInqueryOp error:" + message);
            this.operationResult.setSuccess(false);
            this.operationResult.setMessage(message);
        }

    }

}
