package kd.hr.hlcm.common.utils;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;

/**
 * Checks mainland resident identity card numbers.
 */
public final class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CHARS = "10X98765432";

    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private IDCardUtils() {
    }

    /**
     * Returns whether {@code cardNo} is a valid 18-character mainland resident identity number:
     * 17 digits, a real birth date (yyyyMMdd, not in the future) at positions 7-14, and the
     * ISO 7064 MOD 11-2 check character last ('X' may be lower case).
     *
     * @param unused     not used
     * @param regionCode the region of the certificate, not used
     * @param cardNo     the number to check
     */
    public static boolean validIdentityCardNo(Object unused, String regionCode, String cardNo) {
        if (cardNo == null || cardNo.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = cardNo.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        LocalDate birthDate;
        try {
            birthDate = LocalDate.parse(cardNo.substring(6, 14), BIRTH_DATE);
        } catch (DateTimeException e) {
            return false;
        }
        if (birthDate.isAfter(LocalDate.now())) {
            return false;
        }
        return Character.toUpperCase(cardNo.charAt(17)) == CHECK_CHARS.charAt(sum % 11);
    }
}
