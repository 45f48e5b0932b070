package kd.hr.hlcm.business.domian.utils;

import java.util.Date;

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
        boolean startsBeforeNewEnds = newEnd == null || existingStart == null || !existingStart.after(newEnd);
        boolean endsAfterNewStarts = newStart == null || existingEnd == null || !existingEnd.before(newStart);
        return startsBeforeNewEnds && endsAfterNewStarts;
    }
}
