package kd.hr.hlcm.common.enums;

/** Protocol type ("protocoltype") of a bill or contract file. */
public enum ProtocolTypeEnum {

    /** Labour contract. */
    CON("1"),
    /** Employment agreement. */
    YG("2"),
    /** Other or supplementary agreement. */
    FS("3");

    private final String combKey;

    ProtocolTypeEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }

    /** Returns the constant whose key equals {@code key}, or null. */
    public static ProtocolTypeEnum getValueByKey(String key) {
        for (ProtocolTypeEnum value : values()) {
            if (value.combKey.equals(key)) {
                return value;
            }
        }
        return null;
    }
}
