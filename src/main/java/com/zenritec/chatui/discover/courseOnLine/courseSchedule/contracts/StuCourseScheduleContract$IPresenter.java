package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import java.io.Serializable;

/**
 * Every course-schedule presenter must be Serializable through this base type.
 */
public interface StuCourseScheduleContract$IPresenter extends Serializable {

}
