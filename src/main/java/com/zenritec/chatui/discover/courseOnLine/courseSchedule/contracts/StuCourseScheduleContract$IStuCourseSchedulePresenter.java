package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

/**
 * Marker type; it adds nothing beyond the Serializable presenter base.
 */
public interface StuCourseScheduleContract$IStuCourseSchedulePresenter extends StuCourseScheduleContract$IPresenter {

}
