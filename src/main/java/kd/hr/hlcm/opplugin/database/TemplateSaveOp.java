/*
 * Saves a contract template, and on its first save only, creates its first history version, syncs
 * keyword mappings and copies its attachments to that version. beginOperationTransaction checks
 * whether each entity's primary key already exists in hlcm_contracttemplate and keeps the new ones
 * in newTemplates. afterExecuteOperationTransaction reads that same field, so both must run in
 * that order on the same instance. On a first save, each entity gets a history copy marked as
 * current, and its vid is set to that copy's id, which the attachment step then uses.
 */
package kd.hr.hlcm.opplugin.database;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.contracttemplate.HRCSKeyWordMappingHelper;
import kd.hr.hlcm.business.infrastructure.client.hrcs.IHRCSKeywordMappingService;
import kd.hr.hlcm.common.constants.HLCMTemplateConstants;
import kd.hr.hlcm.opplugin.validator.TemplateSubmitValidator;

/**
 * 单据头以及子单据体的保存
 */
public final class TemplateSaveOp extends HRDataBaseOp {
    /**
     * Filled in beginOperationTransaction and read in afterExecuteOperationTransaction: the
     * templates not yet stored. Only these get the history, mapping and attachment steps.
     */
    private final List<DynamicObject> newTemplates = new ArrayList<>();

    private static final Log LOG = LogFactory.getLog(TemplateSaveOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt){
        List<String > fieldKeys = evt.getFieldKeys();

        fieldKeys.add("status");
        fieldKeys.add("enable");
        fieldKeys.add("varmap_entryentity");
    }
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new TemplateSubmitValidator());
    }

    /**
     *
     * 给模板复制历史版本
     * @param e
     */
    public void beginOperationTransaction(BeginOperationTransactionArgs e){
        DynamicObject[] dataEntities = e.getDataEntities();

        for(DynamicObject dataEntity : dataEntities) {
            // Each entity is checked on its own, so a batch may mix new and stored templates.
            if (isExists(dataEntity)){
                continue; }
            newTemplates.add(dataEntity);
            HRBaseServiceHelper hisServiceHelper = new HRBaseServiceHelper("hlcm_contracttemplatehis");
            DynamicObject dynamicObject = hisServiceHelper.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(dataEntity, dynamicObject, HLCMTemplateConstants.IGNORE_KEYS);
            long conTempId = dataEntity.getLong("id");
            dynamicObject.set("vid", conTempId);
            //新的历史版本设为当前版本
            dynamicObject.set("iscurrentversion", "1");
            //dynamicObject保存结束后给dataEntity赋于履历id，双单据模式
            dynamicObject.set("id",dataEntity.getLong("futurevid"));
            // The history row stores the template id in vid and takes its own id from futurevid.
            // The id that saveOne returns becomes the template's vid.
            dynamicObject = (DynamicObject) hisServiceHelper.saveOne(dynamicObject);
            long hisId = dynamicObject.getLong("id");
            dataEntity.set("vid", hisId);
        }
        //关键字映射表数据处理，同步保存关键字与变量映射表，并将映射合同id绑定在变更合同订单上
        for (DynamicObject dataEntity : newTemplates) {
            // Keyword mappings are synced for each new entity, keyed by its id and its new history
            // vid.
            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("varmap_entryentity");
            //变更订单ID
            long id = dataEntity.getLong("id");
            //订单历史版本号
            long vid = dataEntity.getLong("vid");

            // 关键字映射关系同步
            TXHandle txHandle = TX.notSupported();
            // If the mapping sync fails, the error is logged, the handle is marked for rollback and
            // the exception is rethrown, so the save fails. The handle is closed either way.
            try {
                IHRCSKeywordMappingService.getInstance().saveKeyMapping(entryEntity,vid,id);
                DynamicObject keyWordMappingDy = HRCSKeyWordMappingHelper.getKeyWordMappingDy("hlcm_contracttemplate", id,
                        vid);
                if (keyWordMappingDy!=null) {
                    dataEntity.set("keywordmapping", keyWordMappingDy.getLong("id"));
                }
            } catch (Exception ex) {
                LOG.error(ex);
                txHandle.markRollback();
                throw ex;
            } finally {
                txHandle.close();
            }
        }

    }

    /**
     * @param e
     * 更新附件信息到历史版本单据
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // Skipped for templates that already existed before this save, as in
        // beginOperationTransaction.
        for (DynamicObject dataEntity : newTemplates) {
            String pkId = dataEntity.getString("id");
            // 附件同步更新到历史版本
            HRBaseServiceHelper attachmentService = new HRBaseServiceHelper("bos_attachment");
            QFilter[] filters = new QFilter[]{
                    new QFilter("fbilltype", "=", "hlcm_contracttemplate"),
                    new QFilter("finterid", "=", pkId)
            };
            DynamicObject[] queryAtt = attachmentService.loadDynamicObjectArray(filters);
            ArrayList<DynamicObject> attachments = new ArrayList<DynamicObject>();
            ArrayList<DynamicObject> preattachments = new ArrayList<DynamicObject>();
            for (DynamicObject att : queryAtt) {
                DynamicObject dynamicObject = attachmentService.generateEmptyDynamicObject();
                // Each attachment is copied without the IGNORE_KEYS fields and moved to the
                // history record. With vid 1001, its number becomes rc-upload-templatehis-1001.
                HRDynamicObjectUtils.copy(att, dynamicObject, HLCMTemplateConstants.IGNORE_KEYS);
                dynamicObject.set("fbilltype", "hlcm_contracttemplatehis");
                dynamicObject.set("finterid", String.valueOf(dataEntity.getLong("vid")));
                String number = String.join("-", "rc-upload", "templatehis", dynamicObject.getString("finterid"));
                dynamicObject.set("FNUMBER", number);
                attachments.add(dynamicObject);
                // The original attachment keeps its owner, but its number is reset from its
                // finterid. For example, template id 500 gives rc-upload-template-500.
                String preNumber = String.join("-", "rc-upload", "template", att.getString("finterid"));
                att.set("FNUMBER", preNumber);
                preattachments.add(att);
            }
            // Both lists grow together, so one size check guards both saves. With no attachments,
            // nothing is written.
            if (attachments.size() > 0) {
                attachmentService.save(attachments.toArray(new DynamicObject[0]));
                attachmentService.save(preattachments.toArray(new DynamicObject[0]));
            }
        }
    }

    private boolean isExists(DynamicObject dataEntity){
        // Checks existence by the entity's primary key, which is how a first save is told apart
        // from an update.
        Object pkValue = dataEntity.getPkValue();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hlcm_contracttemplate");
        return serviceHelper.isExists(pkValue);
    }

}
