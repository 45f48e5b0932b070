/*
 * Runs the save validation of hlcm_contractapplynew against the current bills. Each source bill is
 * copied by property name into a new hlcm_contractapplynew object, and all copies are sent
 * together to a local save with onlyvalidate and related variables set. Any validation errors that
 * save reports are added back as errors of this validator.
 */
package kd.hr.hlcm.opplugin.validator.billcontract;


import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.service.operation.OperationServiceImpl;

/**
 * 合同信息保存校验器
 * 用于在保存时动态构建hlcm_contractapplynew实体，并执行其保存操作的校验。
 */
public class BillContractInfoSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 获取合同申请新单据的实体类型
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hlcm_contractapplynew");
        // 用于存放构建的动态实体
        DynamicObject[] contractApplyDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject source = dataEntities[i].getDataEntity();
            // 创建一个新的目标实体
            DynamicObject target = new DynamicObject(dataEntityType);
            // 遍历目标实体类型的所有属性
            for (IDataEntityProperty iDataEntityProperty : dataEntityType.getProperties()) {
                String name = iDataEntityProperty.getName();
                // 如果源实体中也存在该属性，则复制其值
                if (source.getDataEntityType().getProperties().containsKey(name)) {
                    target.set(name, source.get(name));
                }
            }
            contractApplyDys[i] = target;
        }
        // These option variables govern the nested save, and embed_parent_info is forwarded only
        // when the caller's own option carries it.
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());
        option.setVariableValue("skipCheckDataPermission", Boolean.TRUE.toString());
        option.setVariableValue("onlyvalidate", Boolean.TRUE.toString());
        option.setVariableValue("isSkipLicence", "1");
        if (getOption().containsVariable("embed_parent_info")) {
            option.setVariableValue("embed_parent_info", getOption().getVariableValue("embed_parent_info"));
        }
        OperationServiceImpl operationService = new OperationServiceImpl();
        // The copies keep the order of getDataEntities, and the whole batch is validated in a
        // single call.
        OperationResult operationResult = operationService.localInvokeOperation("save", contractApplyDys, option);
        if (!operationResult.isSuccess()) {
            operationResult.getValidateResult().getValidateErrors().forEach(error -> {
                error.getAllErrorInfo().forEach(info -> {
                    // Each message is attached to the bill whose copy (carrying its id) produced it.
                    for (ExtendedDataEntity dataEntity : this.dataEntities) {
                        if (dataEntity.getBillPkId().equals(info.getPkValue())) {
                            this.addErrorMessage(dataEntity, info.getMessage());
                        }
                    }
                });
            });
        }
    }
}
