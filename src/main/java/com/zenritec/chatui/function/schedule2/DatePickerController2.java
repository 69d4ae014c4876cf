/*
 * Same range contract as DatePickerController, but the data is HistorySchedule records.
 */
package com.zenritec.chatui.function.schedule2;

import java.util.Calendar;
import java.util.List;

public interface DatePickerController2 {

    Calendar getStartDate();

    Calendar getEndDate();

    List<HistorySchedule> getData();
}
