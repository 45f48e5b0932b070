/*
 * Checks the selected rows in one batch against a confirmation template. It reads each row's id
 * from the field named in the PreValidator annotation, reloads those records from the configured
 * entity and passes them to the template. Any id for which the template returns a non-empty
 * message gets that message as a fatal error on its row.
 */
package kd.hr.hlcm.opplugin.prevalidate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.CommonRepository;
import kd.hr.hlcm.business.domian.service.common.MulSelectConfirmEnum;
import kd.hr.hlcm.business.domian.service.common.MulSelectConfirmTemplate;

/**
 * 操作校验基类
 * <p>使用 {@link MulSelectConfirmTemplate} 操作判断
 */
public class AbstractPreValidator extends AbstractValidator {

    @Override
    public void validate() {

        PreValidator preValidator = this.getClass().getAnnotation(PreValidator.class);

        String validateIdKey = preValidator.validateIdKey();

        List<Long> ids = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity)
            .map(dataEntity -> dataEntity.getLong(validateIdKey)).collect(Collectors.toList());

        // When no select properties are configured, null is passed to the repository instead of a
        // joined list.
        String selectProperties = null;
        String[] validateSelectProperties = preValidator.validateSelectProperties();
        if (validateSelectProperties.length != 0) {
            selectProperties = String.join(",", validateSelectProperties);
        }

        DynamicObject[] dynamicObjects = CommonRepository.queryByIds(preValidator.validateQueryEntityId(), selectProperties, ids);

        // The template is looked up first by the operation key with every "pre" removed, so
        // "presubmit" becomes "submit". Only if that finds nothing is the annotation's
        // templateEnum used.
        MulSelectConfirmTemplate template = MulSelectConfirmEnum.getTemplate(this.getOperateKey().replace("pre", ""));
        if (null == template) {
            template = MulSelectConfirmEnum.getTemplate(preValidator.templateEnum());
        }
        assert template != null;
        Map<Long, String> resultMap = template.validate(dynamicObjects);
        Arrays.stream(dataEntities).filter(dataEntity -> HRStringUtils
                .isNotEmpty(resultMap.get(dataEntity.getDataEntity().getLong(validateIdKey)))).forEach(dataEntity -> this
                .addFatalErrorMessage(dataEntity, resultMap.get(dataEntity.getDataEntity().getLong(validateIdKey))));
    }

}
