// Stand-in for the host platform: an error tied to a record's primary key.
package kd.bos.entity.validate;

import kd.bos.entity.operate.result.OperateErrorInfo;

public class ValidationErrorInfo extends OperateErrorInfo {
    public void setErrorLevel(String errorLevel) {
        this.level = errorLevel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }
}
