package kd.hr.hlcm.business.domian.repository;

/**
 * 合同签署申请单校验
 */
public class ContractSignApplyRepository {
    private static final ContractSignApplyRepository INSTANCE = new ContractSignApplyRepository();

    public static ContractSignApplyRepository getInstance() {
        return INSTANCE;
    }
}
