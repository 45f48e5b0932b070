/*
 * Blocks electronic signing when the actual signing company has no law entity configured, its law
 * entity cannot be found, or IHRCSService reports that no contract subject exists for it. validate
 * collects all entities, and check queries the referenced law entities once in bulk. check then
 * returns a map from entity id to error message, which validate turns into fatal errors.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.infrastructure.client.hrcs.IHRCSService;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 申请单签约主体校验
 */
public class SignCompanyContractSubjectCommValidator extends AbstractValidator {

    private static final Log LOG = LogFactory.getLog(SignCompanyContractSubjectCommValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity)
                .collect(Collectors.toList());
        // id - errMsg
        Map<Long, String> result = check(dynamicObjectList);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Results are keyed by the entity's id; entities with no entry get null and pass.
            String errMsg = result.get(dataEntity.getLong("id"));
            if (HRStringUtils.isNotEmpty(errMsg)) {
                addFatalErrorMessage( extendedDataEntity, errMsg);
            }
        }
        LOG.info("SignCompanyContractSubjectCommValidator.validate ValidatorCostTime:{}",
                (System.currentTimeMillis() - startTime));
    }
    /**
     * 聘用单位%s未进行电子签章实名认证。
     */
    private String getKDString(String actualSignCompanyName) {
        return String.format(Locale.ROOT, ResManager.loadKDString("聘用单位%s未进行电子签章实名认证。",
                "SignCompanyContractSubjectValidator_0", "hr-hlcm-business", new Object[0]),
                actualSignCompanyName);

    }

    private Map<Long, String> check(List<DynamicObject> dynamicObjectList) {
        Map<Long, String> result = new HashMap<>();

        // Ids are gathered from every entity, including non-electronic ones and those with id 0,
        // so a single query covers the whole batch.
        Set<Long> lawEntityIdSet = dynamicObjectList.stream()
                .map(dynamicObject -> dynamicObject.getLong("actualsigncompany.lawentity.id"))
                .collect(Collectors.toSet());

        // 查询法人实体
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_lawentity");
        QFilter[] qFilters = {new QFilter("id", "in", lawEntityIdSet)};
        DynamicObject[] lawEntityDyArr = serviceHelper.queryOriginalArray("id,adminorg", qFilters);
        Map<Long, DynamicObject> lawEntityDyMap = Arrays.stream(lawEntityDyArr)
                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (a, b) -> a));

        // All three checks below write the same message under the same id, so a later put
        // overwrites an earlier one. The map ends up with at most one message per entity.
        dynamicObjectList.forEach(dynamicObject -> {
            //签约方式
            String signWay = dynamicObject.getString("signway");
            //签约方式要是电子签的时候才进行以下校验
            if (HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())) {
                // 实际签约主体Name
                String actualSignCompanyName = dynamicObject.getDynamicObject("actualsigncompany").getString("name");
                // 实际签约主体的法人实体的ID
                Long lawEntityId = dynamicObject.getLong("actualsigncompany.lawentity.id");
                // 实际签约主体未配置法人实体
                if (lawEntityId == 0) {
                    result.put(dynamicObject.getLong("id"), getKDString(actualSignCompanyName));
                }
                DynamicObject lawEntity = lawEntityDyMap.get(lawEntityId);
                if (HRObjectUtils.isEmpty(lawEntity)) {
                    result.put(dynamicObject.getLong("id"), getKDString(actualSignCompanyName));
                }
                // 主体未进行实名认证，则不允许操作。
                boolean contSubjectExists = IHRCSService.getInstance().contSubjectExistsNew(lawEntityId, dynamicObject);
                if (!contSubjectExists) {
                    // 聘用单位未进行电子签章实名认证。
                    result.put(dynamicObject.getLong("id"), getKDString(actualSignCompanyName));
                }
            }
        });
        return result;
    }
}
