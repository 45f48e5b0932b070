/*
 * Creates one renewal inquiry bill for each record that reaches the end of the prewarning
 * operation. Each bill copies its organisation, assignment, sequence and end date from the
 * record's contract. The new bills are saved together and then run through the submit operation of
 * the inquiry form. Only when submit succeeds are the linked contracts marked as in inquiry. On
 * failure the contracts are left unchanged and the most specific error message available is
 * logged and fails the operation.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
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
 * 续签询意，预警动作,到期预警通知，自动生成续签询意单
 *
 */
public final class PrewarnRenewInqueryOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(PrewarnRenewInqueryOp.class);
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // contract and employee are the only fields read directly from the source records, and
        // every other value is reached through the contract reference.
        e.getFieldKeys().add("contract");
        e.getFieldKeys().add("employee");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new ContractSignStatusValidator());
        e.addValidator(new ContractIsLastValidator());
        e.addValidator(new EmployIsLaborstatusValidator());
        e.addValidator(new IsExistRenewBillValidator());
        e.addValidator(new IsExistInqueryBillValidator());
        e.addValidator(new IsExistCodeRulelValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // The inquiry bills are built from the data entities passed to this hook, after the base
        // class has run its own handling.
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] resultList = e.getDataEntities();
        addInqueryData(resultList);
    }

    private void addInqueryData(DynamicObject[] resultList) {
        List<DynamicObject> list = new ArrayList<>(10);
        // A blank inquiry object is needed only as context for the code rule call. It fetches
        // resultList.length bill numbers in one batch, so each created bill takes the next number
        // by position.
        DynamicObject entity = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();
        String[] batchNumber = CodeRuleServiceHelper.getBatchNumber("hlcm_renewinquery", entity, null, resultList.length);

        // i moves through batchNumber in step with resultList, so three records get
        // batchNumber[0], [1] and [2] in order.
        int i = 0;
        for (DynamicObject obj : resultList) {
            DynamicObject dy = obj.getDynamicObject("contract");
            DynamicObject object = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();
            object.set("billno", batchNumber[i++]);
            object.set("org", dy.getDynamicObject("org"));
            // oldcontract stores the contract's primary key and employee stores the raw employee
            // id, not whole objects.
            object.set("oldcontract", dy.getPkValue());
            object.set("employee", obj.getLong("employee.id"));
            object.set("assignment", dy.getDynamicObject("assignment"));
            object.set("orgrelseq", dy.getInt("orgrelseq"));
            // Every new bill starts with business status INQUERY and bill status "A".
            object.set("businessstatus", RenewInqueryStatusEnum.INQUERY.getCode());
            object.set("billstatus", "A");

            // The current request user is recorded as creator, and the current time as createtime.
            Long currUserId = RequestContext.get().getCurrUserId();
            object.set("creator", currUserId);
            object.set("createtime", new Date());

            Date actEndDate = dy.getDate("enddate");
            Date lastPlanEndDate = dy.getDate("lastplanenddate");
            Date planEndDate = dy.getDate("planenddate");
            // The end date falls back from the actual end date to the last planned end date, then
            // to the planned end date. For example, a contract with no enddate but a
            // lastplanenddate uses the lastplanenddate. The planned end date is used only when
            // both of the others are null.
            Date date = actEndDate != null ? actEndDate : lastPlanEndDate != null ? lastPlanEndDate : planEndDate;
            object.set("enddate", date);
            list.add(object);
        }

        // The array returned by the save, not the unsaved list, is what goes to submit.
        DynamicObject[] objects = RenewInqueryRepository.getInstance().saveInqueryData(list.toArray(new DynamicObject[0]));

        OperateOption option = OperateOption.create();
        // Submit runs as a separate operation on the inquiry form with default options.
        OperationResult operationResult = OperationServiceHelper.executeOperate("submit", "hlcm_renewinquery", objects, option);

        if(operationResult.isSuccess()){
            // Contract ids are taken again from resultList, so every source record's contract is
            // marked, using one batch query and one save.
            List<Object> ids = Arrays.stream(resultList).map(dy -> dy.getDynamicObject("contract").getPkValue()).collect(Collectors.toList());
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(ids);
            Arrays.stream(contracts).forEach(dy -> dy.set("inquerystatus", RenewInqueryStatusEnum.INQUERY.getCode()));
            ContractRepository.getInstance().save(contracts);
        } else{
            // The overall message is the default. It is replaced by the first error info of the
            // first validate result when both exist, so a failed validation logs that specific
            // entry's text.
            String message = operationResult.getMessage();
            List<ValidateResult> validateErrors = operationResult.getValidateResult().getValidateErrors();
            if(!ObjectUtils.isEmpty(validateErrors)){
                List<OperateErrorInfo> allErrorInfo = validateErrors.get(0).getAllErrorInfo();
                message = ObjectUtils.isEmpty(allErrorInfo) ? message : allErrorInfo.get(0).getMessage();
            }
            // A failure is logged and this operation's result fails with the same message.
            LOGGER.error("PrewarnRenewInqueryOp error:" + message);
            this.operationResult.setSuccess(false);
            this.operationResult.setMessage(message);
        }
    }

}
