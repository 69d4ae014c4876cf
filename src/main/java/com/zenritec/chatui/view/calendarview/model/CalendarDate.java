package com.zenritec.chatui.view.calendarview.model;

/**
 * 日历上的一天，month从1开始
 */
public class CalendarDate {
    public int year;
    public int month;
    public int day;

    public CalendarDate() {
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDate)) return false;
        CalendarDate that = (CalendarDate) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /**
     * 形如"2024-3-7"，可按yyyy-MM-dd解析
     */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
