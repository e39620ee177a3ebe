/*
 * Counts calendar-day boundaries between two timestamps in the default time zone.
 */
package video.yixia.tv.lab.utils;

import java.util.Calendar;

public class DataUtils {

    /** 两个时间戳之间相隔的自然日数 */
    public static int getDayGap(long startTime, long endTime) {
        return (int) (dayNumber(endTime) - dayNumber(startTime));
    }

    private static long dayNumber(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // Shifts UTC millis by the zone and DST offset at that instant, then floors to a day
        // index; e.g. 23:00 and 01:00 the next day are one day apart though two hours elapsed.
        return Math.floorDiv(time + offset, 24L * 60 * 60 * 1000);
    }
}
