package kd.hr.hlcm.common.enums;

/** Contract type categories (合同大类); the key is the pk of the "group" of "hbss_contracttypes". */
public enum ContractTypeCatEnum {

    CON(1010L, "劳动合同"),
    EMP(1020L, "用工协议"),
    OTHER(1030L, "其他附属协议");

    private final long pkId;

    private final String value;

    ContractTypeCatEnum(long pkId, String value) {
        this.pkId = pkId;
        this.value = value;
    }

    public long getPkId() {
        return pkId;
    }

    public String getValue() {
        return value;
    }
}
