/*
 * Requires every contract template in a record's entry rows to use a contract type in the OTHER
 * group of ContractTypeCatEnum. The type ids are taken from each row's template and queried
 * together against hbss_contracttypes, loading only their id and group. If any returned type sits
 * in another group, the record gets one fatal error.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hlcm.business.domian.repository.CommonRepository;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;

public class ContractOtherEntryTemplateValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection entry = dataEntity.getDynamicObjectCollection("entryentity");
            // 获取所有合同类型
            List<Long> typeIds = entry.stream().map(dy -> dy.getLong("contracttemplate.contracttype.id"))
                .collect(Collectors.toList());
            // Rows sharing a type id collapse into a single matching type in the result.
            QFilter filter = new QFilter("id", "in", typeIds);
            DynamicObject[] contracttypes =
                CommonRepository.query("hbss_contracttypes", "id,group", new QFilter[] {filter});
            // Types with no hbss_contracttypes row are absent from the result and therefore never
            // fail the test.
            DynamicObject wrongType = Arrays.stream(contracttypes).
                filter(dy -> dy.getLong("group.id") != ContractTypeCatEnum.OTHER.getPkId()).findFirst().orElse(null);
            if (wrongType != null) {
                // The message quotes the template number from the first entry row holding the
                // mismatched type.
                String errorMsg = ResManager.loadKDString("合同模版“%s”中的合同类型所属合同大类不是其他附属协议，请修改。",
                    "ContractOtherEntryTemplateValidator_0", "hr-hlcm-opplugin",
                    entry.get(typeIds.indexOf(wrongType.getLong("id"))).getString("contracttemplate.number"));
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
