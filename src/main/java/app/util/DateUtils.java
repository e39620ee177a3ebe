/*
 * Provides date checks against the current day, time-of-day range tests, and a way to move a
 * timestamp to a fixed clock time in GMT+8. The two same-day checks use different clocks:
 * isSameDayAsNow compares with ServerTime in the device time zone, while isSameDayByFormat
 * compares with the device clock through yyyyMMdd strings. isInTimeRange handles a range that
 * crosses midnight by splitting it into two same-day ranges and calling itself twice.
 */
package app.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import servertime.ServerTime;

public class DateUtils {
	/**
	 * 时间戳是否是当天
	 */
	public static boolean isSameDayAsNow(long time) {
		// A Time built without a zone uses the device default zone. The same object is reused
		// below, so the date fields of time must be read before the second set().
		Time t = new Time();
		t.set(time);
		int y = t.year;
		int m = t.month;
		int d = t.monthDay;
		t.set(ServerTime.currentTimeMillis());
		if(y == t.year && m == t.month && d == t.monthDay){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 时间戳是否是当天
	 */
	public static boolean isSameDayByFormat(long time) {
		try {
			// new Date() reads the device clock, not ServerTime. Near midnight this method and
			// isSameDayAsNow can therefore disagree if the two clocks differ.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String sdfStr = sdf.format(new Date());
			String dStr = sdf.format(new Date(time));
			return sdfStr.equals(dStr);
		} catch (Exception e) {
		}
		return false;
	}
 	
	/** 
	 * 
	 * @param nowTime 要判断的日期
	 * @param beginTime 开始时间如08:00:00
	 * @param endTime 结束时间如14:00:00
	 * @param pattern 第二个参数和第三个参数的时分秒格式如 HH:mm:ss HH:mm HH:mm:sss
	 * @return 是否在时间范围内
	 * 
	 * 将Date类型转化为Calendar类型,并设置成要比较的时间 <br> 
	 * 利用Calendar.before()/after()/equals()方法比较两个时间的大小 <br> 
	*/
	public static boolean isInTimeRange(Date nowTime, String beginTime, String endTime,String pattern) {
		// Parsing a time alone, such as "08:00:00", yields a Date on the epoch day. The date part
		// is overwritten below, so only the hour, minute and second survive.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = dateFormat.parse(beginTime);
            endDate = dateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(beginDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        // Copies the calendar day of nowTime into begin and end while keeping their parsed times
        // of day, so all three values lie on the same day.
        begin.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        end.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        
        // 如果开始时间在结束时间之前，判断是否在时间范围内
        if (end.after(begin)) {
            // Both bounds are exclusive. With begin 08:00:00 and end 14:00:00, a nowTime of
            // exactly 14:00:00.000 returns false.
            return date.before(end) && date.after(begin);
        }else if(begin.after(end)){
        	// Handles a range that crosses midnight. For begin 22:00:00 and end 06:00:00, it first
        	// tests 22:00:00 to 23:59:59 and then 00:00:00 to 06:00:00, and both inner ranges keep
        	// exclusive bounds.
        	boolean inTime = isInTimeRange(nowTime, dateFormat.format(begin.getTime()), "23:59:59", pattern);
        	if(inTime){
        		return true;
        	}else{
        		return isInTimeRange(nowTime, "00:00:00",dateFormat.format(end.getTime()),pattern);
        	}
        } else {
        	// When begin equals end, the range is empty and the result is false.
        	return false;
        }
    }
	
	/**
	 * 把指定时间戳转为东8区的指定时间
	 * @param time 时间戳
	 * @param hourOfDay 设置的小时
	 * @param minute 设置的minute
	 * @param second 设置的second
	 * @param mills 设置的mills
	 * @return 转换为指定时间的时间戳
	 */
	public static long toTimeOfDayGmt8(long time, int hourOfDay, int minute, int second, int mills) {
	    // The calendar works in GMT+8 whatever the device zone is. For example, 20:00 UTC is 04:00
	    // the next day in GMT+8, so hourOfDay 0 gives that next GMT+8 midnight, which is 16:00 UTC
	    // on the original day.
	    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
	    calendar.setTimeInMillis(time);
	    // The Calendar is lenient by default, so out-of-range values such as hour 24 roll into the
	    // following day instead of throwing.
	    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
	    calendar.set(Calendar.MINUTE, minute);
	    calendar.set(Calendar.SECOND, second);
	    calendar.set(Calendar.MILLISECOND, mills);
	    return calendar.getTimeInMillis();
    }
}
