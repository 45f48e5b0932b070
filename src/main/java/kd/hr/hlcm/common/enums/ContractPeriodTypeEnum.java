package kd.hr.hlcm.common.enums;

/** Contract period types; the key is the pk of the period-type base data. */
public enum ContractPeriodTypeEnum {

    /** 固定期限 */
    FIXED(1010L),
    /** A term that ends when a task is completed. */
    COMPTASK(1030L);

    private final long pkId;

    ContractPeriodTypeEnum(long pkId) {
        this.pkId = pkId;
    }

    public long getPkId() {
        return pkId;
    }
}
