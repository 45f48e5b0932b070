/*
 * Rejects records whose contract number is repeated, either within the submitted batch or by an
 * existing contract that ContractFileUtils.isExistContractByNumber reports. The batch is grouped
 * by number first, and each record is then checked against the size of its group before the
 * existing-number lookup. Records with no number are not checked here.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.utils.ContractFileUtils;

/**
 * 合同文件档案合同编号唯一性校验插件
 *
 **/
public class ContractNumberValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // groupingBy rejects a null key, so records with no number are left out here and below.
        Map<String, List<ExtendedDataEntity>> mapByNumber = Arrays.stream(dataEntities)
            .filter(dy -> dy.getDataEntity().getString("number") != null)
            .collect(Collectors.groupingBy(dy -> dy.getDataEntity().getString("number")));
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String number = dataEntity.getString("number");
            if (number == null) {
                continue;
            }
            List<ExtendedDataEntity> list = mapByNumber.get(number);
            // Every member of a duplicated group gets the error. For example, three records
            // numbered X all fail, and none of them reach the database lookup.
            if (list.size() > 1) {
                String errorMsg = ResManager.loadKDString("合同编号%s已存在，请修改。", "ContractNumberValidator_0",
                    "hr-hlcm-opplugin", new Object[] {number});
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            } else if (ContractFileUtils.isExistContractByNumber(number)) {

                String errorMsg = ResManager.loadKDString("合同编号%s已存在，请修改。", "ContractNumberValidator_0",
                    "hr-hlcm-opplugin", new Object[] {number});
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
