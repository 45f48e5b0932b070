/*
 * Saves an edited contract template as a new history version and moves its attachments across.
 * Before the transaction commits, beginOperationTransaction adds a change row and demotes the old
 * history version through updateCurrentVersion. It then saves a copy into
 * hlcm_contracttemplatehis, points the template's vid at that copy and syncs keyword mappings
 * against the new vid. After the transaction, afterExecuteOperationTransaction uses that vid to
 * give the history record copies of the change bill's attachments, which also replace the
 * template's own attachments. Both steps work only on the first data entity.
 */
package kd.hr.hlcm.opplugin.database;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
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
import kd.hr.hlcm.business.domian.helper.ContractFileHelper;
import kd.hr.hlcm.business.infrastructure.client.hrcs.IHRCSKeywordMappingService;
import kd.hr.hlcm.common.constants.HLCMTemplateConstants;

/**
 * 变更模板的保存操作
 **/

public final class TemplateEditSaveOp extends HRDataBaseOp {

    private static final String KEY_ENTRYENTITY="entryentity";
    private static final Log LOG = LogFactory.getLog(TemplateEditSaveOp.class);

    /**
     * Loads status, enable and the variable mapping rows. varmap_entryentity is read later, when
     * keyword mappings are synced.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt){
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("status");
        fieldKeys.add("enable");
        fieldKeys.add("varmap_entryentity");
    }

    /**
     * Only dataEntities[0] is handled, so any other entity in the batch gets no change row, no
     * history copy and no mapping sync.
     */
    public void beginOperationTransaction(BeginOperationTransactionArgs e){
        DynamicObject[] dataEntities = e.getDataEntities();
        DynamicObject dataEntity = dataEntities[0];
        DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection(KEY_ENTRYENTITY);
        // The change row records modifytime, changereason, the modifier and the vid held before
        // this save, which is the version being replaced. It must be built before vid is
        // overwritten below.
        DynamicObject entryNew = entryEntity.addNew();
        entryNew.set("changedate",dataEntity.getDate("modifytime"));
        entryNew.set("chchangereason",dataEntity.getString("changereason"));
        entryNew.set("hisid",dataEntity.getLong("vid"));
        entryNew.set("changeperson",dataEntity.getLong("modifier.id"));

        // 务必先更新旧版本的当前版本，再更新新版本
        updateCurrentVersion(dataEntity);
        HRBaseServiceHelper hisServiceHelper = new HRBaseServiceHelper("hlcm_contracttemplatehis");
        DynamicObject dynamicObject = hisServiceHelper.generateEmptyDynamicObject();
        // Copies the template into a fresh history object, leaving out the fields listed in
        // HLCMTemplateConstants.IGNORE_KEYS.
        HRDynamicObjectUtils.copy(dataEntity, dynamicObject,HLCMTemplateConstants.IGNORE_KEYS);
        //历史版本保存过程中，历史版本存当前单据的id，id保存特征值
        long conTempId = dataEntity.getLong("id");
        long featureId = dataEntity.getLong("futurevid");
        dynamicObject.set("vid",conTempId);
        // The history row stores the template id in vid and takes its own id from futurevid. The
        // id that saveOne returns is then read back.
        dynamicObject.set("id",featureId);
        dynamicObject = (DynamicObject) hisServiceHelper.saveOne(dynamicObject);
        long hisId = dynamicObject.getLong("id");
        //get历史版本id
        dataEntity.set("vid",hisId);

        // vid was just reassigned, so the mappings below are keyed to the new history id and not
        // the previous one. For example, a history saved with id 1001 gives vid 1001.
        DynamicObjectCollection varMapEntryEntity = dataEntity.getDynamicObjectCollection("varmap_entryentity");
        //变更订单ID
        long id = dataEntity.getLong("id");
        //订单历史版本号
        long vid = dataEntity.getLong("vid");

        // 关键字映射关系同步
        TXHandle txHandle = TX.notSupported();
        // If the mapping sync fails, the error is logged, the handle is marked for rollback and
        // the exception is rethrown, so the save fails. The handle is closed in every case.
        try {
            IHRCSKeywordMappingService.getInstance().saveKeyMapping(varMapEntryEntity,vid,id);
            DynamicObject keyWordMappingDy = HRCSKeyWordMappingHelper.getKeyWordMappingDy("hlcm_contracttemplate", id,
                    vid);
            // When no mapping record is found, keywordmapping keeps whatever value it had.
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

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e){
        // Runs after the transaction and depends on vid having been set to the new history id in
        // beginOperationTransaction.
        DynamicObject[] dataEntities = e.getDataEntities();
        DynamicObject dataEntity = dataEntities[0];
        String pkId = dataEntity.getString("id");
        // 附件同步更新到历史版本（更新主id）
        HRBaseServiceHelper attachmentService = new HRBaseServiceHelper("bos_attachment");
        // 先查出原有的对应历史版本的数据
        QFilter idFilter = new QFilter("finterid","=",pkId);
        QFilter templateTypeFilter = new QFilter("fbilltype","=","hlcm_contracttemplate");
        QFilter changeTypeFilter = new QFilter("fbilltype","=","hlcm_contracttemplatech");
        // Attachments are read for the change bill type hlcm_contracttemplatech under the template
        // id. The same array feeds both copy loops below.
        DynamicObject[] queryAtt = attachmentService.loadDynamicObjectArray(new QFilter[] {idFilter,changeTypeFilter});
        ArrayList<DynamicObject> attachments = new ArrayList<DynamicObject>();
        for(DynamicObject att:queryAtt){
            DynamicObject dynamicObject = attachmentService.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(att,dynamicObject);
            dynamicObject.set("fbilltype","hlcm_contracttemplatehis");
            // Each copy is moved to the history record. With vid 1001, its number becomes
            // rc-upload-templatehis-1001.
            dynamicObject.set("finterid",dataEntity.getString("vid"));
            String number = String.join("-","rc-upload","templatehis",dynamicObject.getString("finterid"));
            dynamicObject.set("FNUMBER",number);
            attachments.add(dynamicObject);
        }
        if (attachments.size() > 0){
            attachmentService.save(attachments.toArray(new DynamicObject[0]));
        }

        // 然后删除“合同模板数据”对应的附件数据
        attachmentService.deleteByFilter(new QFilter[] {idFilter,templateTypeFilter});
        // 最后copy“合同模板数据更新动态”数据取代“合同模板”数据迁移
        ArrayList<DynamicObject> templateAttachments = new ArrayList<DynamicObject>();
        // By now the template's previous attachments have been deleted, and these copies take
        // their place. Each copy keeps finterid as the template id, so template id 500 gives the
        // number rc-upload-template-500.
        for(DynamicObject att:queryAtt){
            DynamicObject dynamicObject = attachmentService.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(att,dynamicObject);
            dynamicObject.set("fbilltype","hlcm_contracttemplate");
            String number = String.join("-","rc-upload","template",dynamicObject.getString("finterid"));
            dynamicObject.set("FNUMBER",number);
            templateAttachments.add(dynamicObject);
        }
        if (attachments.size() > 0){
            attachmentService.save(templateAttachments.toArray(new DynamicObject[0]));
        }
    }

    /**
     * 将历史（旧）版本的当前版本字段设为0
     * @param dataEntity
     */
    public void updateCurrentVersion(DynamicObject dataEntity) {
        // If no history record is loaded, nothing is demoted. Otherwise iscurrentversion is set to
        // 0 and saved at once, before the new version is written.
        DynamicObject templateHis = ContractFileHelper.loadTemplateHis(dataEntity);
        if(templateHis != null) {
            templateHis.set("iscurrentversion", "0");
            ContractFileHelper.saveTemplateHis(templateHis);
        }
    }
}
