// The runner, standing in for the host that calls an operation: loads the data file into the
// store, loads the named records, sets the request's user and client and the option variables,
// runs the operation, prints the outcome and each error with its record's pk, and writes the
// store back to the data file.
// Usage: RunOperation <data.json> <entity> <operation> <pk>[,<pk>...] [name=value ...] (new=true: the
// named records are new, unsaved ones; isSkipLicence is not handed on)

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class RunOperation {
    public static void main(String[] args) throws Exception {
        Path file = Path.of(args[0]);
        DataStore.readJson(Files.readString(file));
        DynamicObject[] records = Arrays.stream(args[3].split(","))
            .map(pk -> DataStore.load(args[1], Long.parseLong(pk.trim()))).toArray(DynamicObject[]::new);
        OperateOption option = OperateOption.create();
        for (String pair : Arrays.copyOfRange(args, 4, args.length)) {
            String[] nameValue = pair.split("=", 2);
            if ("user".equals(nameValue[0])) {
                RequestContext.get().setCurrUserId(Long.parseLong(nameValue[1]));
            } else if ("client".equals(nameValue[0])) {
                RequestContext.get().setClient(nameValue[1]);
            } else if ("new".equals(nameValue[0]) && "true".equals(nameValue[1])) {
                // the records come as a form hands over unsaved ones: with their ids, not yet stored
                Arrays.stream(records).forEach(record -> DataStore.delete(args[1], (Long) record.getPkValue()));
            } else if (!"isSkipLicence".equals(nameValue[0])) {
                option.setVariableValue(nameValue[0], nameValue[1]);
            }
        }
        OperationResult result = OperationServiceHelper.executeOperate(args[2], args[1], records, option);
        System.out.println(args[1] + " " + args[2] + ": " + (result.isSuccess() ? "succeeded" : "failed"));
        for (OperateErrorInfo info : result.getAllErrorInfo()) {
            System.out.println("  [" + info.getPkValue() + "] " + info.getLevel() + ": " + info.getMessage());
        }
        DataStore.writeJson(file);
    }
}
