package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import com.zenritec.mvp.base.IView;

import java.io.Serializable;

public interface StuCourseScheduleContract {
    /**
     * Every course-schedule presenter must be Serializable through this base type.
     */
    public interface IPresenter extends Serializable {

    }

    /**
     * Marker type; it adds nothing beyond the Serializable presenter base.
     */
    public interface IStuCourseSchedulePresenter extends StuCourseScheduleContract.IPresenter {

    }

    /**
     * Marker view for the course schedule; it adds nothing to IView.
     */
    public interface IStuCourseScheduleView extends IView {

    }
}
