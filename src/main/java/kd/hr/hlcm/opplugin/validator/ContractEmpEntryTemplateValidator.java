/*
 * Requires every contract template in a record's entry rows to use a contract type whose group is
 * the EMP category of ContractTypeCatEnum. For each record it collects the type ids from the rows
 * and loads the id and group fields of those types from hbss_contracttypes in one query. It fails
 * the record if any loaded type belongs to another group.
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

public class ContractEmpEntryTemplateValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for(ExtendedDataEntity extendedDataEntity: dataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection entry = dataEntity.getDynamicObjectCollection("entryentity");
            // 获取所有合同类型
            List<Long> typeIds = entry.stream().map(dy -> dy.getLong("contracttemplate.contracttype.id")).collect(Collectors.toList());
            QFilter filter = new QFilter("id","in",typeIds);
            DynamicObject[] contracttypes = CommonRepository.query("hbss_contracttypes", "id,group",new QFilter[]{filter});
            // Only the types the query actually returned are tested, so an id with no matching
            // hbss_contracttypes row does not by itself fail the record.
            DynamicObject wrongType = Arrays.stream(contracttypes).filter(dy -> dy.getLong("group.id") != ContractTypeCatEnum.EMP.getPkId())
                .findFirst().orElse(null);
            if(wrongType != null){
                // The message names the template number of the first row whose type is in the
                // wrong group.
                String errorMsg = ResManager.loadKDString("合同模版“%s”中的合同类型所属合同大类不是用工协议，请修改。",
                    "ContractEmpEntryTemplateValidator_0","hr-hlcm-opplugin",
                    entry.get(typeIds.indexOf(wrongType.getLong("id"))).getString("contracttemplate.number"));
                addFatalErrorMessage(extendedDataEntity,errorMsg);
            }
        }
    }
}
