/*
 * Runs the template's real operation inside the operation transaction and drops the rows it
 * rejects. Ids come from the field named in the ValidatorOp annotation. The template is chosen by
 * operation key, or else by templateEnum, and its doOperation returns a map from id to message.
 * Rows with a non-empty message become fatal error entries on the operation result, and the rest
 * continue.
 */
package kd.hr.hlcm.opplugin.prevalidate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.common.MulSelectConfirmEnum;
import kd.hr.hlcm.business.domian.service.common.MulSelectConfirmTemplate;

/**
 * 操作校验基类
 * <p>使用 {@link MulSelectConfirmTemplate} 操作判断
 */
public class AbstractValidateOp extends AbstractPreValidateOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        ValidatorOp validatorOp = this.getClass().getAnnotation(ValidatorOp.class);
        if (validatorOp == null) {
            // Without the annotation, the operation proceeds with all rows unchanged.
            return;
        }

        String validateIdKey = validatorOp.validateIdKey();

        DynamicObject[] dataEntities = e.getDataEntities();
        List<Long> signBillIds = Arrays.stream(dataEntities)
            .map(dataEntity -> dataEntity.getLong(validateIdKey))
            .collect(Collectors.toList());


        MulSelectConfirmTemplate template = MulSelectConfirmEnum.getTemplate(e.getOperationKey());
        if (null == template) {
            template = MulSelectConfirmEnum.getTemplate(validatorOp.templateEnum());
        }

        Map<Long, String> errorMap = template.doOperation(signBillIds);

        List<DynamicObject> successDataEntities = new ArrayList<>(dataEntities.length - errorMap.size());

        Arrays.stream(dataEntities).forEach(dataEntity -> {
            long id = dataEntity.getLong(validateIdKey);

            String errMsg = errorMap.get(id);
            if (HRStringUtils.isNotEmpty(errMsg)) {
                operationResult.addErrorInfo(this.validationErrorInfo(dataEntity.getPkValue(), errMsg));
            } else {
                successDataEntities.add(dataEntity);
            }

        });
        // The operation counts as successful only if no row was rejected; for example, 3 rows with
        // 1 error give false.
        operationResult.setSuccess(successDataEntities.size() == dataEntities.length);
        // Replacing the entities means later stages of this operation see only the rows that
        // passed.
        e.setDataEntities(successDataEntities.toArray(new DynamicObject[0]));
    }


    /**
     * Builds a fatal-level error entry tied to the record's primary key, so the message shows
     * against that bill.
     */
    ValidationErrorInfo validationErrorInfo(Object pkValue, String errMsg) {

        ValidationErrorInfo validationErrorInfo = new ValidationErrorInfo();
        validationErrorInfo.setErrorLevel(ErrorLevel.FatalError.name());
        validationErrorInfo.setMessage(errMsg);
        validationErrorInfo.setPkValue(pkValue);
        return validationErrorInfo;
    }
}
