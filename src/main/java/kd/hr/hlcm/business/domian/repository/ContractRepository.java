package kd.hr.hlcm.business.domian.repository;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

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
}
