package kd.hr.hlcm.common.enums;

/** Certificate types accepted for electronic signing; the key is the pk of the certificate-type base data. */
public enum CertificateTypeEnum {

    /** 居民身份证 */
    ID_CARD(1010L),
    /** 护照 */
    PASSPORT(1020L),
    /** 港澳居民来往内地通行证 */
    HONG_KONG_AND_MACAO_RESIDENTS_MAINLAND_PASS(1030L),
    /** 台湾居民来往大陆通行证 */
    TAIWAN_RESIDENTS_MAINLAND_PASS(1040L);

    private final Long combKey;

    CertificateTypeEnum(Long combKey) {
        this.combKey = combKey;
    }

    public Long getCombKey() {
        return combKey;
    }
}
