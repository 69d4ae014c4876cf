/*
 * Groups the weekday axes of one period; the list starts empty, not null.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models;

import java.util.ArrayList;
import java.util.List;

public class PeriodAxisModel {
    public List<WeekdayAxisModel> weekdayAxisModels = new ArrayList<>();

}
