// Stand-in for the host platform: bill numbers from code-rule records in the store ("bos_coderule":
// the entity number, a prefix, the last serial used and the serial's length).
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class CodeRuleServiceHelper {
    public static String[] getBatchNumber(String entityNumber, DynamicObject dataObject, String orgId, int count) {
        DynamicObject rule = DataStore.query("bos_coderule", null, new QFilter("bizobject", "=", entityNumber)).stream()
            .findFirst().orElseThrow(() -> new IllegalStateException("No code rule for " + entityNumber));
        String[] numbers = new String[count];
        long serial = rule.getLong("serial");
        for (int i = 0; i < count; i++) {
            numbers[i] = rule.getString("prefix") + String.format("%0" + Math.max(1, rule.getInt("length")) + "d", ++serial);
        }
        rule.set("serial", serial);
        DataStore.save(rule);
        return numbers;
    }

    public static boolean isExist(String entityNumber, DynamicObject dataObject, String orgId) {
        return !DataStore.query("bos_coderule", null, new QFilter("bizobject", "=", entityNumber)).isEmpty();
    }
}
