/*
 * Reads and writes bos_attachment rows that belong to one bill, identified by entity id and bill
 * id. All public methods go through the same filter builder, and copies are saved one at a time.
 * The shared number format is used both to renumber a bill's own attachments and to stamp copies
 * moved to another bill. The class is a singleton holding one HRBaseServiceHelper.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 附件（bos_attachment，按 fbilltype 单据类型 + finterid 单据 id 归属）数据访问；
 * 附件编号（fnumber）为 rc-upload-单据类型-单据id
 */
public class BosAttachmentRepository {

    private static final BosAttachmentRepository INSTANCE = new BosAttachmentRepository();

    /**
     * One helper, bound to bos_attachment, is reused by every method of the singleton.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_attachment");

    public static BosAttachmentRepository getInstance() {
        return INSTANCE;
    }

    /** 当前版本档案的附件编号改为当前档案的编号 */
    public void modifyCurrAttachNum(String entityId, long id) {
        // Every attachment of the bill gets the same number built from the entity id and bill id,
        // and all are saved in one call.
        DynamicObject[] attachments = query(entityId, id);
        Arrays.stream(attachments).forEach(att -> att.set("fnumber", attachNumber(entityId, id)));
        helper.save(attachments);
    }

    /** 修复附件：来源版本有、当前档案缺少（按附件名）的附件复制到当前档案 */
    public void repairAttach(String entityId, long sourceId, long id) {
        // The target's names are read once, before any copying. As a result, several source
        // attachments with the same name that the target lacks are all copied.
        Set<String> names = Arrays.stream(query(entityId, id)).map(att -> att.getString("name")).collect(Collectors.toSet());
        Arrays.stream(query(entityId, sourceId)).filter(att -> !names.contains(att.getString("name")))
                .forEach(att -> copy(att, entityId, id));
    }

    /** 目标单据的附件换成来源单据附件的副本 */
    public void copyAttach(String entityId, long fromId, long toId) {
        // The source rows are loaded before the target is deleted. So even when fromId equals
        // toId, the rows to copy are already held in memory.
        DynamicObject[] attachments = query(entityId, fromId);
        // All of the target's existing attachments are removed first, so after the copies the
        // target holds only copies of the source's attachments.
        helper.deleteByFilter(filters(entityId, toId));
        Arrays.stream(attachments).forEach(att -> copy(att, entityId, toId));
    }

    private void copy(DynamicObject att, String entityId, long id) {
        // The copy starts from a fresh empty object instead of the loaded source, so saving it
        // adds a new row and leaves the source row unchanged.
        DynamicObject copy = helper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(att, copy);
        // finterid is stored as a string, matching the string filter in filters, and is set after
        // the field copy so it overrides the source bill id.
        copy.set("finterid", String.valueOf(id));
        copy.set("fnumber", attachNumber(entityId, id));
        helper.saveOne(copy);
    }

    private DynamicObject[] query(String entityId, long id) {
        return helper.loadDynamicObjectArray(filters(entityId, id));
    }

    private static QFilter[] filters(String entityId, long id) {
        // Both conditions are needed: the same bill id can occur under different bill types.
        return new QFilter[]{new QFilter("fbilltype", "=", entityId), new QFilter("finterid", "=", String.valueOf(id))};
    }

    private static String attachNumber(String entityId, long id) {
        // Example: entity "hlcm_contract" and id 42 give "rc-upload-hlcm_contract-42".
        return String.join("-", "rc-upload", entityId, String.valueOf(id));
    }
}
