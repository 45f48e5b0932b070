// Stand-in for the host platform: date helpers.
package kd.hr.hbp.common.util;

import java.util.Date;

public class HRDateTimeUtils {
    public static Date convertDate(long epochMillis) {
        return new Date(epochMillis);
    }
}
