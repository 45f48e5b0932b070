// Stand-in for the host platform: null-safe emptiness and equality; records are equal by entity and pk.
package kd.hr.hbp.common.util;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;

public class HRObjectUtils {
    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }

    public static boolean equals(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return ((DynamicObject) a).getDataEntityType().getName().equals(((DynamicObject) b).getDataEntityType().getName())
                && ((DynamicObject) a).getPkValue().equals(((DynamicObject) b).getPkValue());
        }
        return Objects.equals(a, b);
    }
}
