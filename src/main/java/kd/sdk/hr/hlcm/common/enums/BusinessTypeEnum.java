package kd.sdk.hr.hlcm.common.enums;

/** Business type ("businesstype") of a bill, with its display label. */
public enum BusinessTypeEnum {

    NEW("1", "新签"),
    RENEW("2", "续签"),
    CHANGE("3", "改签"),
    CANCEL("4", "解除"),
    STOP("5", "终止");

    private final String combKey;

    private final String value;

    BusinessTypeEnum(String combKey, String value) {
        this.combKey = combKey;
        this.value = value;
    }

    public String getCombKey() {
        return combKey;
    }

    /** Returns the label of the business type whose key equals {@code key}, or null. */
    public static String getValueByKey(String key) {
        for (BusinessTypeEnum type : values()) {
            if (type.combKey.equals(key)) {
                return type.value;
            }
        }
        return null;
    }
}
