package kd.hr.hlcm.business.domian.repository;

import java.util.Collection;
import java.util.Set;

import com.google.common.collect.Sets;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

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
        HRDynamicObjectUtils.copy(entity, preDy, VERSION_KEYS);
        new HRBaseServiceHelper(preDy.getDataEntityType().getName()).saveOne(preDy);
    }

    /** 修订待生效的同编号数据的附件：待生效版本的附件换成保存档案附件的副本 */
    public void reviseAttach(DynamicObject entity, String entityId, DynamicObject preDy) {
        BosAttachmentRepository.getInstance().copyAttach(entityId, (Long) entity.getPkValue(), (Long) preDy.getPkValue());
    }
}
