/*
 * Lists the time periods shown for one weekday. Each TimePeriod ties a class grade's id and name
 * to a time tag's id and name, with a time string, a display flag and a sort value. All of these
 * are set through its single constructor.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeekdayAxisModel {
    public List<TimePeriod> timePeriods = new ArrayList<>();

    public static class TimePeriod implements Serializable {
        public int classGradeId;
        public String classGradeName;
        public int timeTagId;
        public String timeTagName;
        public String time;
        /**
         * The false default is always overwritten, because the only constructor assigns this
         * field.
         */
        public boolean shouldBeenDisplayed = false;
        public int sort;

        public TimePeriod(int classGradeId,
                          String classGradeName,
                          int timeTagId,
                          String timeTagName,
                          String time,
                          boolean shouldBeenDisplayed,
                          int sort) {
            this.classGradeId = classGradeId;
            this.classGradeName = classGradeName;
            this.timeTagId = timeTagId;
            this.timeTagName = timeTagName;
            this.time = time;
            this.shouldBeenDisplayed = shouldBeenDisplayed;
            this.sort = sort;
        }
    }

}
