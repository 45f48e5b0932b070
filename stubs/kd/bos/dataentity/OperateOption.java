// Stand-in for the host platform: the option variables (string to string) of one operation.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {
    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public String getVariableValue(String key) {
        if (!variables.containsKey(key)) {
            throw new IllegalArgumentException("No option variable " + key);
        }
        return variables.get(key);
    }

    public String getVariableValue(String key, String defaultValue) {
        return variables.getOrDefault(key, defaultValue);
    }

    public void setVariableValue(String key, String value) {
        variables.put(key, value);
    }

    public boolean containsVariable(String key) {
        return variables.containsKey(key);
    }

    public boolean tryGetVariableValue(String key, RefObject<String> value) {
        value.setValue(variables.get(key));
        return variables.containsKey(key);
    }

    public Map<String, String> getVariables() {
        return variables;
    }
}
