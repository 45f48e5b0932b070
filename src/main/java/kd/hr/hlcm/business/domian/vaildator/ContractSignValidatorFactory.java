/*
 * Builds a validation chain for each bill, whether signing was started by import or by a manual or
 * batch action; both entry points build the same chain. Each chain gets its own validator
 * instances.
 */
package kd.hr.hlcm.business.domian.vaildator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * 合同签署校验链工厂：为每张单据建立校验链（员工组织一致、人员许可），以传入的单据实例为键
 */
public class ContractSignValidatorFactory {

    public static ContractSignValidatorFactory create(OperateOption option) {
        return new ContractSignValidatorFactory();
    }

    /** 导入发起 */
    public Map<DynamicObject, ValidatorHolder> getImportValidatorHolderMap(List<DynamicObject> bills) {
        return build(bills);
    }

    /** 手动发起或批量发起 */
    public Map<DynamicObject, ValidatorHolder> getManualBatchValidatorHolder(List<DynamicObject> bills) {
        return build(bills);
    }

    private static Map<DynamicObject, ValidatorHolder> build(List<DynamicObject> bills) {
        // LinkedHashMap keeps the results in the order the bills were given.
        Map<DynamicObject, ValidatorHolder> holders = new LinkedHashMap<>();
        for (DynamicObject bill : bills) {
            ValidatorHolder holder = new ValidatorHolder(bill);
            // Order matters: the chain stops at the first error unless validateAll is set, so an
            // organization mismatch hides any license message.
            holder.addValidator(new IsOrgSameValidator());
            holder.addValidator(new LicenseCheckForPersonF7Validator());
            holders.put(bill, holder);
        }
        return holders;
    }
}
