/*
 * Sign way key; only the electronic way "1" has a constant here.
 */
package kd.hr.hlcm.common.enums;

/** Sign way ("signway"); "2" is paper. */
public enum SignWayEnum {

    ELECTRONIC("1");

    private final String combKey;

    SignWayEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
