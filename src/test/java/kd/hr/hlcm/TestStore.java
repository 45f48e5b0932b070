package kd.hr.hlcm;

import java.util.Arrays;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** Seeds the stand-in's store and runs operations as the host would. */
public final class TestStore {
    private TestStore() {
    }

    /** Empties the store, sets user 1 with no client, and loads the JSON data (entity -> records). */
    public static void seed(String json) {
        DataStore.clear();
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setClient("");
        DataStore.readJson(json);
    }

    public static DynamicObject load(String entity, long id) {
        return DataStore.load(entity, id);
    }

    /** Runs the operation on the stored records; options are name=value pairs. */
    public static OperationResult run(String entity, String operation, long[] pks, String... options) {
        OperateOption option = OperateOption.create();
        for (String pair : options) {
            String[] nameValue = pair.split("=", 2);
            option.setVariableValue(nameValue[0], nameValue[1]);
        }
        DynamicObject[] records = Arrays.stream(pks).mapToObj(pk -> load(entity, pk)).toArray(DynamicObject[]::new);
        return OperationServiceHelper.executeOperate(operation, entity, records, option);
    }

    /** The error messages of a result, one per line, each prefixed by its record's pk. */
    public static String errors(OperationResult result) {
        StringBuilder text = new StringBuilder();
        for (OperateErrorInfo info : result.getAllErrorInfo()) {
            text.append(info.getPkValue()).append(": ").append(info.getMessage()).append('\n');
        }
        return text.toString();
    }
}
