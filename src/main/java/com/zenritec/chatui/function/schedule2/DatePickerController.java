/*
 * Supplies a date range and ScheduleInfo data; DatePickerAdapter reads only the start and end
 * dates.
 */
package com.zenritec.chatui.function.schedule2;

import java.util.Calendar;
import java.util.List;

public interface DatePickerController {

    /**
     * 在一年中搜索起点。
     */
    Calendar getStartDate();

    /**
     * 在一年中搜索终点。
     */
    Calendar getEndDate();

    List<ScheduleInfo> getData();
}
