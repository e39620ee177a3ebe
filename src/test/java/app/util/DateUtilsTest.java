/*
 * Exercises DateUtils against the ServerTime clock. Calibrating ServerTime changes what "now"
 * means for isSameDayAsNow, while isSameDayByFormat still matches the device's own day. The tests
 * also move a timestamp to a given time of day in GMT+8 and check whether a date falls in an HH:mm
 * window, including windows that wrap past midnight and a window whose ends are equal.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import servertime.ServerTime;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Milliseconds in one day, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Builds a local-time date. clear() drops the seconds and milliseconds that getInstance
     * carries over, so the minutes given are exact. Months count from zero, so at(2020, 0, 5, 10,
     * 0) is 5 January 2020 at 10:00.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTime();
    }

    /**
     * ServerTime.init() after each test puts the clock back, so one test's calibration cannot
     * carry into another.
     */
    @After
    public void resetClock() {
        ServerTime.init();
    }

    @Test
    public void datesAreJudgedOnTheServerClock() {
        // The server clock is set three days ahead of the device, so the device's "now" no longer
        // counts as today for isSameDayAsNow.
        long serverNow = System.currentTimeMillis() + 3 * DAY;
        ServerTime.calibrate(serverNow);
        assertTrue(DateUtils.isSameDayAsNow(serverNow));
        assertFalse(DateUtils.isSameDayAsNow(System.currentTimeMillis()));
        assertTrue(DateUtils.isSameDayByFormat(System.currentTimeMillis()));
        // the server answers in seconds
        ServerTime.calibrate((System.currentTimeMillis() - 2 * DAY) / 1000);
        assertTrue(DateUtils.isSameDayAsNow(System.currentTimeMillis() - 2 * DAY));
        assertFalse(DateUtils.isSameDayAsNow(serverNow));

        // 2020-01-05 03:00 UTC is 11:00 in GMT+8; move it to 20:30:00.000 there.
        long time = Date.UTC(120, 0, 5, 3, 0, 0);
        Calendar gmt8 = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        gmt8.setTimeInMillis(DateUtils.toTimeOfDayGmt8(time, 20, 30, 0, 0));
        // The date stays the 5th, so the time is moved within the same GMT+8 day and not pushed to
        // the next one.
        assertEquals(5, gmt8.get(Calendar.DAY_OF_MONTH));
        assertEquals(20, gmt8.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, gmt8.get(Calendar.MINUTE));

        assertTrue(DateUtils.isInTimeRange(at(2020, 0, 5, 10, 0), "08:00", "14:00", "HH:mm"));
    }

    @Test
    public void timeRangeIsAppliedOnTheGivenDay() {
        // not today: the range is laid on the given date, not on today's
        assertTrue(DateUtils.isInTimeRange(at(2020, 0, 5, 13, 59), "08:00", "14:00", "HH:mm"));
        // 14:01 is past the end of the window and 07:59 is before its start, so both fall outside
        // it.
        assertFalse(DateUtils.isInTimeRange(at(2020, 0, 5, 14, 1), "08:00", "14:00", "HH:mm"));
        assertFalse(DateUtils.isInTimeRange(at(2020, 0, 5, 7, 59), "08:00", "14:00", "HH:mm"));
    }

    @Test
    public void rangeAcrossMidnightCoversBothEnds() {
        // When the start, 22:00, is later than the end, 06:00, the window wraps past midnight:
        // 23:30 on one day and 05:00 on the next are inside it, and noon is not.
        assertTrue(DateUtils.isInTimeRange(at(2019, 11, 31, 23, 30), "22:00", "06:00", "HH:mm"));
        assertTrue(DateUtils.isInTimeRange(at(2020, 0, 1, 5, 0), "22:00", "06:00", "HH:mm"));
        assertFalse(DateUtils.isInTimeRange(at(2020, 0, 1, 12, 0), "22:00", "06:00", "HH:mm"));
        // equal ends: no range
        assertFalse(DateUtils.isInTimeRange(at(2020, 0, 1, 12, 0), "12:00", "12:00", "HH:mm"));
    }
}
