/*
 * Date helpers shared by the validators and service clients: an overlap test for inclusive ranges
 * with open ends, midnight today, and a filter for records valid today.
 */
package kd.hr.hlcm.business.domian.utils;

import java.util.Calendar;
import java.util.Date;

import kd.bos.orm.query.QFilter;

/**
 * 日期工具
 */
public class HLCMDateUtils {

    private HLCMDateUtils() {
    }

    /**
     * 两个日期区间是否有交集。区间含首尾两天（首尾相接的同一天算交叉）；开始或结束为空表示该端不限。
     */
    public static boolean rangesOverlap(Date newStart, Date newEnd, Date existingStart, Date existingEnd) {
        // Example: a new range ending on day 10 and an existing one starting on day 10 overlap,
        // because existingStart.after(newEnd) is false.
        boolean startsBeforeNewEnds = newEnd == null || existingStart == null || !existingStart.after(newEnd);
        // A null on either side leaves that bound unlimited, so two ranges with all four dates
        // null always overlap.
        boolean endsAfterNewStarts = newStart == null || existingEnd == null || !existingEnd.before(newStart);
        return startsBeforeNewEnds && endsAfterNewStarts;
    }

    /** 今天零点（日期字段存零点，含当天的比较须用它而非当前时刻） */
    public static Date today() {
        // Uses the JVM's default calendar and time zone, so the result is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 今天有效：开始日期为空或不晚于今天，且结束日期（含当天）为空或不早于今天 */
    public static QFilter validToday(String startField, String endField) {
        // Today is computed once so both bounds compare against the same instant.
        Date today = today();
        return new QFilter(startField, "is null", null).or(new QFilter(startField, "<=", today))
                .and(new QFilter(endField, "is null", null).or(new QFilter(endField, ">=", today)));
    }
}
