/*
 * Requires every contract template in a record's entry rows to use a contract type that belongs to
 * the CON group of ContractTypeCatEnum. Per record, it gathers the template type ids and fetches
 * only the id and group fields of those types from hbss_contracttypes. A single type from any
 * other group fails the whole record.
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

public class ContractEntryTemplateValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection entry = dataEntity.getDynamicObjectCollection("entryentity");
            // 获取所有合同类型
            List<Long> typeIds = entry.stream().map(dy -> dy.getLong("contracttemplate.contracttype.id"))
                .collect(Collectors.toList());
            // The in filter returns each referenced type once, however many rows share it.
            QFilter filter = new QFilter("id", "in", typeIds);
            DynamicObject[] contracttypes =
                CommonRepository.query("hbss_contracttypes", "id,group", new QFilter[] {filter});
            // findFirst stops at the first type outside CON. Ids that matched no hbss_contracttypes
            // row are not examined and so cannot fail the record.
            DynamicObject wrongType = Arrays.stream(contracttypes).
                filter(dy -> dy.getLong("group.id") != ContractTypeCatEnum.CON.getPkId()).findFirst().orElse(null);
            if (wrongType != null) {
                // The template number shown comes from the first entry row holding that type.
                String errorMsg = ResManager.loadKDString("合同模版“%s”中的合同类型所属合同大类不是劳动合同，请修改。",
                    "ContractEntryTemplateValidator_0", "hr-hlcm-opplugin",
                    entry.get(typeIds.indexOf(wrongType.getLong("id"))).getString("contracttemplate.number"));
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
