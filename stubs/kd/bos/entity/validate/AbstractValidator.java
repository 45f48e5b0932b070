// Stand-in for the host platform: the base of validators. The operation hands each validator its
// rows, entity, operation key, option and the shared context, then collects its messages.
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String entityKey;
    private String operateKey;
    private OperateOption option;
    private ValidateContext validateContext;
    private ValidateResult result;

    public void initialize(String entityKey, String operateKey, OperateOption option, ValidateContext context,
        ExtendedDataEntity[] rows, ValidateResult result) {
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.option = option;
        this.validateContext = context;
        this.dataEntities = rows;
        this.result = result;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public void addFatalErrorMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, message, ErrorLevel.FatalError);
    }

    public void addErrorMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, message, ErrorLevel.Error);
    }

    public void addMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, message, ErrorLevel.Warning);
    }

    public void addMessage(ExtendedDataEntity entity, String message, ErrorLevel level) {
        ValidationErrorInfo info = new ValidationErrorInfo();
        info.setErrorLevel(level.name());
        info.setMessage(message);
        info.setPkValue(entity.getBillPkId());
        result.getAllErrorInfo().add(info);
    }
}
