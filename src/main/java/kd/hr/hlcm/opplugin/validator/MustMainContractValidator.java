/*
 * Rejects a bill whose entry rows hold more than one contract template of the main category for
 * its protocol type. A first pass over the bills that isIgnore does not skip gathers every
 * contract type id from the entry rows, so one query of hbss_contracttypes can map each type id to
 * its group id. A second pass picks the category (EMP for YG protocols, otherwise CON), keeps the
 * template numbers whose type's group equals that category's id, and reports them joined by commas
 * when more than one remains. isIgnore must decide the same way in both passes, or the map would
 * lack types the second pass needs.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.HLCMCommonRepository;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * @desc 校验单据中属于主合同大类的合同模板不超过1个，主合同大类取自ContractTypeCatEnum
 *
 */
public class MustMainContractValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(MustMainContractValidator.class);

    @Override
    public void validate() {

        long start1 = System.currentTimeMillis();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 准备需要的数据
        Set<Long> contractTypeIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            if (isIgnore(dataEntity)) {
                continue;
            }

            DynamicObjectCollection entryEntityCollection = dataEntity.getDynamicObjectCollection("entryentity");
            Set<Long> contractTypeId = entryEntityCollection.stream()
                    .map(dy -> dy.getLong("contracttemplate.contracttype.id"))
                    .collect(Collectors.toSet());
            contractTypeIdSet.addAll(contractTypeId);
        }
        // When every bill is ignored the set is empty and the query still runs with an empty
        // in-list.
        QFilter filter = new QFilter("id", "in", contractTypeIdSet);
        DynamicObject[] contractTypes = HLCMCommonRepository.queryDynamicObjects("hbss_contracttypes", "group", new QFilter[]{filter});
        // Maps contract type id to the id of its group; a type the query did not return gives a
        // null group below and so never matches.
        Map<Long, Long> contractTypesMap = Maps.newHashMapWithExpectedSize(contractTypes.length);
        for (DynamicObject contractTypeDy : contractTypes) {
            contractTypesMap.put(contractTypeDy.getLong("id"), contractTypeDy.getLong("group.id"));
        }

        // 开始校验
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {

            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            DynamicObjectCollection entryEntityCollection = dataEntity.getDynamicObjectCollection("entryentity");
            String protocolType = dataEntity.getString("protocoltype");

            // Same filter as the first pass, so only bills whose types were queried reach the
            // check.
            if (isIgnore(dataEntity)) {
                continue;
            }

            // Defaults to the labour contract category and label; only the YG protocol switches
            // both to the employment agreement category.
            ContractTypeCatEnum contractTypeCatEnum = ContractTypeCatEnum.CON;
            // 劳动合同大类
            String contractTypeCatStr = ResManager.loadKDString("劳动合同大类", "MustMainContractValidator_1", "hr-hlcm-opplugin", new Object[0]);
            if (HRStringUtils.equals(protocolType, ProtocolTypeEnum.YG.getCombKey())) {
                // 用工协议大类
                contractTypeCatStr = ResManager.loadKDString("用工协议大类", "MustMainContractValidator_2", "hr-hlcm-opplugin", new Object[0]);
                contractTypeCatEnum = ContractTypeCatEnum.EMP;
            }

            // Copied into a final variable because the lambda below can capture only effectively
            // final locals.
            final ContractTypeCatEnum finalContractTypeCatEnum = contractTypeCatEnum;

            // 筛选属于主合同大类的合同模板编号
            Set<String> contractTemplateNumberSet = entryEntityCollection.stream()
                    .filter(entryEntityDy -> {
                        // 合同类型id
                        long contractTypeId = entryEntityDy.getLong("contracttemplate.contracttype.id");
                        // 合同大类
                        Long groupId = contractTypesMap.get(contractTypeId);

                        // Objects.equals treats a null group as not equal, so rows whose type is
                        // unknown are left out.
                        return Objects.equals(groupId, finalContractTypeCatEnum.getPkId());
                    })
                    .map(entryEntityDy -> entryEntityDy.getString("contracttemplate.number"))
                    .collect(Collectors.toSet());
            // 合同模板编号罗列加上逗号
            String contractTemplateNumbers = String.join(",", contractTemplateNumberSet);

            // Counts distinct template numbers, so repeated rows of one template count once; for
            // example rows with templates A, A and B give {A, B}, size 2, and the error lists both
            // in the set's iteration order.
            if (contractTemplateNumberSet.size() > 1) {
                // 属于主合同大类的合同模板多于1个
                this.addFatalErrorMessage(extendedDataEntity, String.format(Locale.ROOT,
                        ResManager.loadKDString("%1$s均为%2$s的合同模板，请保留1个。",
                                "MustMainContractValidator_3", "hr-hlcm-opplugin", new Object[0]),
                        contractTemplateNumbers, contractTypeCatStr));
            }

        }


        LOGGER.info("MustMainContractValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start1);
    }

    /**
     * Returns true, and so skips the bill, when the business type is not NEW, RENEW or CHANGE, or
     * when the protocol type is FS; an FS renewal, for example, is skipped.
     */
    private boolean isIgnore(DynamicObject dataEntity) {
        String businessType = dataEntity.getString("businesstype");
        String protocolType = dataEntity.getString("protocoltype");
        // 业务类型非新签、续签、变更时不校验
        // 协议类型为FS时不校验
        return !Lists.newArrayList(
                BusinessTypeEnum.NEW.getCombKey(),
                BusinessTypeEnum.RENEW.getCombKey(),
                BusinessTypeEnum.CHANGE.getCombKey()).contains(businessType)
                || HRStringUtils.equals(protocolType, ProtocolTypeEnum.FS.getCombKey());
    }
}
