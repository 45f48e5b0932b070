package kd.hr.hlcm.business.domian.repository;

/**
 * 合同档案（hlcm_contract）数据访问
 */
public class ContractRepository {
    private static final ContractRepository INSTANCE = new ContractRepository();

    public static ContractRepository getInstance() {
        return INSTANCE;
    }
}
