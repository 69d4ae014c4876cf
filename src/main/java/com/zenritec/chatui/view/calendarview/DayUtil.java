/*
 * Static date helpers over CalendarDate, whose month is 1-based. The two week builders turn a date
 * into a "year-month-day" string, get its weekday from getDayofweek, and fill seven slots through
 * getDateByDayOffset. One builder starts weeks on Monday and the other on Sunday. Calendar
 * instances use the default time zone and locale, and a date string that fails to parse is logged
 * and comes back as null.
 */
package com.zenritec.chatui.view.calendarview;

import com.zenritec.chatui.view.calendarview.model.CalendarDate;
import com.zenritec.chatui.view.calendarview.model.Week;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DayUtil {

    /**
     * 取得当前日期所在周的日期
     * @param currentDate 当前日期
     */
    public static Week[] getDatesInCurrentWeek(final CalendarDate currentDate){
        Week[] weeks = {
                new Week()
        };
        weeks[0].calendarDates = new CalendarDate[7];

        int seedDayPosition = getDayofweek(currentDate.year + "-" + currentDate.month + "-" + currentDate.day);
        // Maps Sunday (0) to 6 and shifts the other days down one, so slot 0 is Monday. For a
        // Wednesday, 3 becomes 2 and the offsets run from -2 to 4.
        seedDayPosition = (seedDayPosition == 0 ? 6 : seedDayPosition - 1);

        for (int i = 0; i <= 6; i++){
            weeks[0].calendarDates[i] = getDateByDayOffset(currentDate, i - seedDayPosition);
        }
        return weeks;
    }

    public static Week[] c_GetDatesInCurrentWeek(final CalendarDate currentDate){
        Week[] weeks = {
                new Week()
        };
        weeks[0].calendarDates = new CalendarDate[7];
        // With no remapping, Sunday is slot 0; a Wednesday gives offsets from -3 to 3.
        int seedDayPosition = getDayofweek(currentDate.year + "-" + currentDate.month + "-" + currentDate.day);
        for (int i = 0; i <= 6; i++){
            weeks[0].calendarDates[i] = getDateByDayOffset(currentDate, i - seedDayPosition);
        }
        return weeks;
    }

    /**
     * 取得当前日期所在周偏移某周的日期
     * @param srcDate 当前日期
     * @param offset 周偏移量
     */
    public static CalendarDate getDateByWeekOffset(CalendarDate srcDate, int offset){
        CalendarDate dstDate = new CalendarDate();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, srcDate.year);
        // Calendar months are 0-based, so 1 is taken off here and added back below.
        cal.set(Calendar.MONTH, srcDate.month - 1);
        cal.set(Calendar.DAY_OF_MONTH, srcDate.day);
        // Calendar.add carries across month and year ends.
        cal.add(Calendar.DATE, offset * 7);
        dstDate.year = cal.get(Calendar.YEAR);
        dstDate.month = cal.get(Calendar.MONTH) + 1;
        dstDate.day = cal.get(Calendar.DAY_OF_MONTH);
        return dstDate;
    }

    public static CalendarDate getDateByDayOffset(CalendarDate srcDate, int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        CalendarDate dstDate = new CalendarDate();
        Calendar cal = Calendar.getInstance();
        Date currentDate = null;
        try {
            // The string has no zero padding, which the numeric fields of the yyyy-MM-dd pattern
            // still parse. A parse failure leaves currentDate null, and the method returns null.
            currentDate = sdf.parse(srcDate.year + "-" + srcDate.month + "-" + srcDate.day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentDate != null){
            // Date's getters give years since 1900, a 0-based month and the day of month.
            cal.set(currentDate.getYear() + 1900, currentDate.getMonth(), currentDate.getDate());
            // A lenient Calendar rolls a day of year past either end into the next or previous
            // year, so day 365 plus an offset of 3 lands early in the following year.
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + offset);
            Date d = cal.getTime();
            dstDate.year = d.getYear() + 1900;
            dstDate.month = d.getMonth() + 1;
            dstDate.day = d.getDate();
            return dstDate;
        }else {
            return null;
        }
    }

    public static CalendarDate getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        // Today's date in the default zone, with the month converted to 1-based.
        return new CalendarDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH));
    }

    public static int getDayofweek(String date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getDateByStr(date).getTime()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this returns 0 for Sunday up to 6
        // for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
    public static Date getDateByStr(String dd){
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sd.parse(dd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
}
