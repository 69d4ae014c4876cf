package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.mvp.base.IView;

/**
 * Marker view for the course schedule; it adds nothing to IView.
 */
public interface StuCourseScheduleContract$IStuCourseScheduleView extends IView {

}
