/*
 * Fails the whole batch when no workflow process definition exists for the entity type being
 * submitted. The entity name is taken from the first data entity only, on the assumption that all
 * entities in the batch share one type. This keeps it to a single workflow service call per
 * validation.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Optional;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

/**
 * Description: 检查提交时存在工作流校验器
 */
public class SubmitExistProcValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(SubmitExistProcValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // An empty batch yields an empty Optional, so the workflow lookup is skipped.
        Optional<String> entityIdOptional = Stream.of(dataEntities)
                .findFirst().map(ExtendedDataEntity::getDataEntity)
                .map(DynamicObject::getDataEntityType)
                .map(IMetadata::getName);
        if(entityIdOptional.isPresent()) {
            String entityNumber = entityIdOptional.get();
            //检查实体当前是否存在工作流控制
            if (!WorkflowServiceHelper.existProcDefByEntityNumber(entityNumber)) {
                // 未找到匹配的工作流。
                String errorMsg = ResManager.loadKDString("未找到匹配的工作流。",
                        "ExistProcValidator_1", "hr-hlcm-opplugin", new Object[0]);
                // The result applies to the entity type rather than to a single record, so every
                // entity in the batch gets the same fatal error.
                Stream.of(dataEntities).forEach(dataEntity -> {
                    this.addFatalErrorMessage(dataEntity, errorMsg);
                });
            }
        }
        LOGGER.info("SubmitExistProcValidator.validate ValidatorCostTime:{}", (System.currentTimeMillis() - start1));
    }



}
