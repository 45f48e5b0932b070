// Stand-in for the host platform: runs an operation on records of an entity (see OperationServiceImpl).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.service.operation.OperationServiceImpl;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] data,
        OperateOption option) {
        return new OperationServiceImpl().invoke(operationKey, entityNumber, data, option);
    }
}
