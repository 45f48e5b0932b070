/*
 * Data access and checks for contract archives in hlcm_contract. It loads and saves archives by
 * key. It carries a saved archive's data onto its pending version, keeping the version's own
 * fields, and replaces that version's attachments. It also checks term-type and template-category
 * rules, returning messages. The checks return "" or leave a bill out when it passes. The class is
 * a stateless singleton.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.Sets;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hlcm.common.enums.ContractPeriodTypeEnum;

/**
 * 合同档案（hlcm_contract）数据访问
 */
public class ContractRepository {
    private static final ContractRepository INSTANCE = new ContractRepository();

    public static ContractRepository getInstance() {
        return INSTANCE;
    }

    /** 按主键批量加载合同 */
    public DynamicObject[] queryByPkValue(Collection<?> pks) {
        // The keys are passed as an array; keys with no stored row give no entry in the result.
        return new HRBaseServiceHelper("hlcm_contract").loadDynamicObjectArray(pks.toArray());
    }

    /** 保存合同 */
    public void save(DynamicObject[] contracts) {
        new HRBaseServiceHelper("hlcm_contract").save(contracts);
    }

    /** 修订时保留的待生效版本自身的版本字段 */
    private static final Set<String> VERSION_KEYS = Sets.newHashSet("boid", "vid", "sourcevid", "iscurrentversion", "datastatus", "bsed");

    /** 修订待生效的同编号数据：把保存的档案数据（版本字段除外）带到待生效版本并保存 */
    public void reviseData(DynamicObject entity, DynamicObject preDy) {
        // Copies every field except VERSION_KEYS, so the pending version keeps its own boid, vid,
        // source vid, current-version flag, data status and bsed.
        HRDynamicObjectUtils.copy(entity, preDy, VERSION_KEYS);
        // The helper is built from preDy's own entity type name, so the save targets whatever
        // entity preDy belongs to.
        new HRBaseServiceHelper(preDy.getDataEntityType().getName()).saveOne(preDy);
    }

    /** 修订待生效的同编号数据的附件：待生效版本的附件换成保存档案附件的副本 */
    public void reviseAttach(DynamicObject entity, String entityId, DynamicObject preDy) {
        // Both primary keys are cast to Long, so they must be Long values. copyAttach deletes
        // preDy's attachments before copying the entity's, replacing them rather than merging.
        BosAttachmentRepository.getInstance().copyAttach(entityId, (Long) entity.getPkValue(), (Long) preDy.getPkValue());
    }

    /**
     * 以完成一定工作任务为期限的合同：终止时间以任务完成为准，不能填写计划结束日期
     */
    public String checkCompTaskValid(DynamicObject bill) {
        // The rule fires only when the term type matches the COMPTASK id and a planned end date is
        // filled in; any other term type, or an empty end date, passes.
        if (bill.getLong("periodtype.id") == ContractPeriodTypeEnum.COMPTASK.getPkId() && bill.getDate("planenddate") != null) {
            return ResManager.loadKDString("以完成一定工作任务为期限的合同不能填写合同结束日期，请清空。", "ContractRepository_1", "hr-hlcm-business");
        }
        return "";
    }

    /**
     * 合同模板的合同类型须与所选合同类型同属一个合同大类（表头模板对表头合同类型，分录模板对分录合同类型）
     */
    public Map<Long, String> tplConTypeValidBatch(List<DynamicObject> bills) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            // The header pair is checked first. Entry rows are checked only while no message has
            // been found, so each bill reports at most one mismatch.
            String message = tplConTypeMessage(bill.getDynamicObject("contractemplate"), bill.getDynamicObject("contracttype"));
            for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
                if (message.isEmpty()) {
                    message = tplConTypeMessage(row.getDynamicObject("contracttemplate"), row.getDynamicObject("entrycontracttype"));
                }
            }
            if (!message.isEmpty()) {
                result.put(bill.getLong("id"), message);
            }
        }
        return result;
    }

    private static String tplConTypeMessage(DynamicObject template, DynamicObject contractType) {
        // A missing template or type passes. Otherwise the template's contract-type group is
        // compared with the selected type's group.
        if (template == null || contractType == null || template.getLong("contracttype.group.id") == contractType.getLong("group.id")) {
            return "";
        }
        // Example: a template whose contract type is in group 10, paired with a type in group 20,
        // produces this message with both names.
        return ResManager.loadKDString("合同模板“%1$s”与合同类型“%2$s”不属于同一合同大类，请重新选择。", "ContractRepository_2", "hr-hlcm-business",
                template.getString("name"), contractType.getString("name"));
    }
}
