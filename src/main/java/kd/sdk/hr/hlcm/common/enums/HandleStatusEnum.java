/*
 * Handle status key of a bill: "1" in process, "2" process ended, "3" archived.
 */
package kd.sdk.hr.hlcm.common.enums;

/** Handle status ("handlestatus") of a bill. */
public enum HandleStatusEnum {

    PROCESSIN("1"),
    PROCESSEND("2"),
    ARCHIVE("3");

    private final String combKey;

    HandleStatusEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
