// Stand-in for the host platform: one error of an operation, with its level and record's pk.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    protected String level;
    protected String message;
    protected Object pkValue;

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public Object getPkValue() {
        return pkValue;
    }
}
