// Stand-in for the host platform: runs an operation as the entity's metadata configures it:
// create the plug-ins, onPreparePropertys, onAddValidators (plus the configured validators), run
// the validators (rows with fatal errors or errors are dropped and reported; the option
// "onlyvalidate" stops here), beforeExecuteOperationTransaction, then in one transaction
// beginOperationTransaction, the standard action, endOperationTransaction (an exception restores
// the store and fails the operation), then afterExecuteOperationTransaction.
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class OperationServiceImpl {

    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] data, OperateOption option) {
        return invoke(operationKey, data[0].getDataEntityType().getName(), data, option);
    }

    public OperationResult invoke(String operationKey, String entityNumber, DynamicObject[] data, OperateOption option) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        OperationResult result = new OperationResult();
        JSONObject config = entityType.getOperation(operationKey);
        if (config == null) {
            return fail(result, null, "Entity " + entityNumber + " has no operation " + operationKey);
        }
        Map<String, Object> operateMeta = new HashMap<>();
        operateMeta.put("key", operationKey);
        operateMeta.put("name", Map.of("zh_CN", config.getString("name") == null ? operationKey : config.getString("name")));
        List<HRDataBaseOp> plugins = new ArrayList<>();
        for (String name : strings(config.getJSONArray("plugins"))) {
            HRDataBaseOp plugin = (HRDataBaseOp) create(name);
            plugin.initialize(entityType, operateMeta, option, result);
            plugins.add(plugin);
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(plugin -> plugin.onPreparePropertys(prepare));
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs(data);
        plugins.forEach(plugin -> plugin.onAddValidators(addValidators));
        List<AbstractValidator> validators = new ArrayList<>(addValidators.getValidators());
        strings(config.getJSONArray("validators")).forEach(name -> validators.add((AbstractValidator) create(name)));

        DynamicObject[] rows = validate(operationKey, entityNumber, data, option, validators, result);
        if ("true".equals(option.getVariableValue("onlyvalidate", "false")) || rows.length == 0) {
            return result;
        }
        DynamicObject[] before = rows;
        plugins.forEach(plugin -> plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(before)));
        Object snapshot = DataStore.snapshot();
        try {
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operationKey, rows);
            for (HRDataBaseOp plugin : plugins) {
                plugin.beginOperationTransaction(begin);
            }
            rows = begin.getDataEntities();
            perform(config.getString("action"), entityNumber, rows);
            DynamicObject[] end = rows;
            plugins.forEach(plugin -> plugin.endOperationTransaction(new EndOperationTransactionArgs(end)));
        } catch (RuntimeException e) {
            DataStore.restore(snapshot);
            return fail(result, null, String.valueOf(e.getMessage()));
        }
        DynamicObject[] after = rows;
        plugins.forEach(plugin -> plugin.afterExecuteOperationTransaction(new AfterOperationArgs(after)));
        // rows dropped by the validators leave the operation failed, whatever a plug-in set
        result.setSuccess(result.isSuccess() && before.length == data.length);
        return result;
    }

    private static DynamicObject[] validate(String operationKey, String entityNumber, DynamicObject[] data,
        OperateOption option, List<AbstractValidator> validators, OperationResult result) {
        ExtendedDataEntity[] rows = Arrays.stream(data).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        ValidateContext context = new ValidateContext(result.getValidateResult());
        List<Object> blocked = new ArrayList<>();
        for (AbstractValidator validator : validators) {
            ValidateResult validateResult = new ValidateResult();
            validator.initialize(entityNumber, operationKey, option, context, rows, validateResult);
            validator.validate();
            if (!validateResult.getAllErrorInfo().isEmpty()) {
                result.getValidateResult().getValidateErrors().add(validateResult);
            }
            for (OperateErrorInfo info : validateResult.getAllErrorInfo()) {
                result.addErrorInfo(info);
                if (!ErrorLevel.Warning.name().equals(info.getLevel())) {
                    blocked.add(info.getPkValue());
                    result.setSuccess(false);
                }
            }
        }
        return Arrays.stream(data).filter(row -> !blocked.contains(row.getPkValue())).toArray(DynamicObject[]::new);
    }

    private static void perform(String action, String entityNumber, DynamicObject[] rows) {
        switch (action) {
            case "submit":
                setAndSave(rows, "B");
                break;
            case "unsubmit":
                setAndSave(rows, "A");
                break;
            case "audit":
                setAndSave(rows, "C");
                break;
            case "save":
                Arrays.stream(rows).forEach(DataStore::save);
                break;
            case "delete":
                Arrays.stream(rows).forEach(row -> DataStore.delete(entityNumber, (Long) row.getPkValue()));
                break;
            case "donothing":
                break;
            // Other standard actions, such as "unaudit", throw here, though the platform carries
            // them out.
            default:
                throw new IllegalArgumentException("Unknown standard action " + action);
        }
    }

    private static void setAndSave(DynamicObject[] rows, String billStatus) {
        for (DynamicObject row : rows) {
            row.set("billstatus", billStatus);
            DataStore.save(row);
        }
    }

    private static OperationResult fail(OperationResult result, Object pk, String message) {
        ValidationErrorInfo info = new ValidationErrorInfo();
        info.setErrorLevel(ErrorLevel.FatalError.name());
        info.setMessage(message);
        info.setPkValue(pk);
        result.addErrorInfo(info);
        result.setMessage(message);
        result.setSuccess(false);
        return result;
    }

    private static List<String> strings(JSONArray array) {
        return array == null ? new ArrayList<>() : array.toJavaList(String.class);
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
