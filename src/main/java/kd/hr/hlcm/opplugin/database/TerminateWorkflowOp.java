/*
 * Ends contract signing flows. Before the transaction, each entity of a terminate operation is
 * stamped with the reason, time and user, and all its status fields are set to their stopped
 * values. Its signing activity is then ended. After the transaction, a business log entry records
 * success or failure, each entity's handle status is synced to the pre-warning list, and one
 * termination message is sent. The reason values come in as option variables, and the fields
 * written here are added in onPreparePropertys so they are loaded.
 */
package kd.hr.hlcm.opplugin.database;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.prewarn.SyncStartStatusService;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.business.domian.service.message.ISendMessageService;
import kd.hr.hlcm.business.domian.utils.OperationLogUtils;
import kd.hr.hlcm.business.domian.utils.message.SendMessageUtils;
import kd.hr.hlcm.common.enums.EmpCompSignStatusEnum;
import kd.hr.hlcm.opplugin.validator.TerminateValidator;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;
import kd.sdk.hr.hlcm.common.enums.SignStatusEnum;

/**
 * 合同终止工作流插件
 */
public final class TerminateWorkflowOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs propertysEventArgs) {
        // Includes the entry-level sign status fields so the per-row loop in
        // beginOperationTransaction can update them.
        List<String> fieldKeys = propertysEventArgs.getFieldKeys();
        fieldKeys.add("billstatus");
        fieldKeys.add("businessstatus");
        fieldKeys.add("empname");
        fieldKeys.add("empnumber");
        fieldKeys.add("terminatereason");
        fieldKeys.add("terminatereasondesc");
        fieldKeys.add("terminatedate");
        fieldKeys.add("terminateperson");
        fieldKeys.add("signstatus");
        fieldKeys.add("handlestatus");
        fieldKeys.add("protocoltype");
        fieldKeys.add("postype");
        fieldKeys.add("employee");
        fieldKeys.add("businesstype");
        fieldKeys.add("activityins");
        fieldKeys.add("deadline");
        fieldKeys.add("empsignstatus");
        fieldKeys.add("compsignstatus");
        fieldKeys.add("entryentity.entryempsignstatus");
        fieldKeys.add("entryentity.entrycompsignstatus");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
        evt.addValidator(new TerminateValidator());
    }

    /**
     * Only the terminate operation key changes any data; other keys pass through untouched.
     */
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        DynamicObject[] dataEntities = beginOperationTransactionArgs.getDataEntities();
        String operationKey = beginOperationTransactionArgs.getOperationKey();
        // Both values are read from the option variables. If they are absent they come
        // back null, and the reason fields are set to null.
        String terminateReasonID = getOption().getVariables().get("terminateReason");
        String terminateReasonDesc = getOption().getVariables().get("terminateReasonDesc");
        // One timestamp and one user id are shared by every entity in the batch.
        Date nowDate = new Date();
        long currUserId = RequestContext.get().getCurrUserId();
        // 操作流程保存记录
        if (HRStringUtils.equals(operationKey, "terminate")) {
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("terminatereason", terminateReasonID);
                dataEntity.set("terminatereasondesc", terminateReasonDesc);
                dataEntity.set("terminatedate", nowDate);
                dataEntity.set("terminateperson", currUserId);
                dataEntity.set("billstatus", BillStatusEnum.STATUS_DEPRECATED.getCode());
                dataEntity.set("signstatus", SignStatusEnum.STOP_SIGNED.getCombKey());
                dataEntity.set("handlestatus", HandleStatusEnum.PROCESSEND.getCombKey());
                dataEntity.set("deadline", null);
                //将业务状态字段变为已终止
                if (HRStringUtils.isNotEmpty(dataEntity.getString("businessstatus"))){
                    dataEntity.set("businessstatus", "6");
                }
                //员工与公司签署状态置为已终止，并终止当前活动
                dataEntity.set("empsignstatus", EmpCompSignStatusEnum.STOPPED.getValue());
                dataEntity.set("compsignstatus",EmpCompSignStatusEnum.STOPPED.getValue());
                for(DynamicObject entryEntityDy : dataEntity.getDynamicObjectCollection("entryentity")){
                    entryEntityDy.set("entryempsignstatus",EmpCompSignStatusEnum.STOPPED.getValue());
                    entryEntityDy.set("entrycompsignstatus",EmpCompSignStatusEnum.STOPPED.getValue());
                }
                // The activity is ended only after all status fields on the entity are set.
                ISignActivity.getInstance().terminateActivity(dataEntity);
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // 写业务日志
        writeLog();
        // 发送合同终止消息 、同步不续签预警列表数据状态
        DynamicObject[] dataEntities = e.getDataEntities();
        // The log has already been written by this point, so it is recorded even when no entities
        // come back.
        if (!HRObjectUtils.isEmpty(dataEntities)) {
            if (dataEntities.length > 0) {
                DynamicObject dataEntity = dataEntities[0];
                // The message template number is derived from the first entity's type name. An
                // empty result means no message is sent.
                String name = dataEntity.getDataEntityType().getName();
                // 消息模板名称
                String tempMsgTerminate = SendMessageUtils.getTempNumTerminate(name);

                ArrayList<String> personNumList = Lists.newArrayList();
                // Every entity's handle status is synced to the pre-warning list, whether or not a
                // message is sent.
                for (DynamicObject data : dataEntities) {
                    personNumList.add(data.getString("empnumber"));

                    SyncStartStatusService.getInstance().syncSignBillHandleStatusToPreWarn(data);
                }
                // 发送消息
                if (!CollectionUtils.isEmpty(personNumList) && HRStringUtils.isNotEmpty(tempMsgTerminate)) {
                    // Only the first entity's id is passed, so a single message call covers the
                    // batch. personNumList is checked only for emptiness.
                    long bizDataId = dataEntity.getLong("id");
                    ISendMessageService.getInstance().sendTerminateMsg(bizDataId, tempMsgTerminate);
                }
            }
        }
    }

    private void writeLog() {
        // The operation name is taken from the zh_CN entry of the metadata name map, and the app
        // id is looked up from the bill entity name.
        Map<String, String> nameMap = (Map<String, String>) operateMeta.get("name");
        String operationName = nameMap.get("zh_CN");
        String entityId = billEntityType.getName();
        String appId = BizAppServiceHelp.getAppIdByFormNum(entityId);
        MultiLangEnumBridge opDescription = null;

        // The operation result chooses the description: resource id TerminateWorkflowOp_0 on
        // success or TerminateWorkflowOp_1 on failure, both in hr-hlcm-opplugin.
        if (getOperationResult().isSuccess()) {
            opDescription = new MultiLangEnumBridge("“终止流程”执行成功。", "TerminateWorkflowOp_0",
                    "hr-hlcm-opplugin");
        } else {
            opDescription = new MultiLangEnumBridge("“终止流程”执行失败。", "TerminateWorkflowOp_1",
                    "hr-hlcm-opplugin");
        }
        Object key = operateMeta.get("key");
        // Writes the entry using the operation key from the metadata, with null as the last
        // argument.
        OperationLogUtils.writeLog(appId, entityId, String.valueOf(key), operationName, opDescription, null);
    }


}
