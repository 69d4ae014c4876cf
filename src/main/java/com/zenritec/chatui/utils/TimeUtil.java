package com.zenritec.chatui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具，日期格式统一为yyyy-MM-dd
 */
public class TimeUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 今天的日期
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * date1比date2晚多少天（date1早于date2时为负数）
     */
    public static int getDateSpace(String date1, String date2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(format.parse(date1));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(format.parse(date2));
        long millis = c1.getTimeInMillis() - c2.getTimeInMillis();
        // 四舍五入，避开夏令时造成的误差
        return (int) Math.round(millis / (24 * 3600 * 1000.0));
    }

    /**
     * date之后第days天的日期
     */
    public static String getFutureDate(String date, int days) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    /**
     * 毫秒时间戳转为日期
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(time));
    }

    /**
     * 秒数转为时长文字，如"45秒"、"5分钟"、"5分30秒"
     */
    public static String getToDoTime(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        int minute = seconds / 60;
        int second = seconds % 60;
        return second == 0 ? minute + "分钟" : minute + "分" + second + "秒";
    }
}
