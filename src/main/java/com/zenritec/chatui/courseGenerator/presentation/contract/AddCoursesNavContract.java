package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.model.TimeTagResponse;
import com.zenritec.mvp.base.IView;

import java.util.List;
import java.util.Map;

public interface AddCoursesNavContract {
    /**
     * Presenter for adding courses; it declares no methods beyond IPresenter.
     */
    public interface IAddCoursesNavPresenter extends IPresenter {

    }

    public interface IAddCoursesNavView extends IView {

        /**
         * Schedules, time tags and the String-to-Integer color map arrive together in one call, so the
         * view gets all three at once.
         */
        void displayCourses(List<CourseScheduleContract.CourseScheduleModel> schedules, List<TimeTagResponse.TimeTagModel> tags, Map<String,Integer> colorMap);

    }
}
