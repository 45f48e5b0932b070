package kd.hr.hlcm.common.enums;

/** Maps the number of a contract-type group to the "protocoltype" key. */
public enum ProtocolTypeNewEnum {

    CON("1010", "1"),
    YG("1020", "2"),
    FS("1030", "3");

    private final String groupNumber;

    private final String key;

    ProtocolTypeNewEnum(String groupNumber, String key) {
        this.groupNumber = groupNumber;
        this.key = key;
    }

    /** Returns the protocol type key for a contract-type group number, or null if unknown. */
    public static String getKeyByNumber(String groupNumber) {
        for (ProtocolTypeNewEnum value : values()) {
            if (value.groupNumber.equals(groupNumber)) {
                return value.key;
            }
        }
        return null;
    }
}
