package com.zenritec.chatui.teacher.contract;

import com.zenritec.chatui.teacher.model.CourseModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface TeacherPersonalCoursesContract {
    public interface ITeacherPersonalCoursesPresenter extends IPresenter {
        /**
         * Filters the given list by keyword, and the result goes to the search callbacks.
         */
        void searchCourseByKeyWord(String keyword, List<CourseModel> sourceList);
    }

    public interface ITeacherPersonalCoursesView extends IView {
        /**
         * Each start callback comes before the matching success or fail call.
         */
        void onStartRetrieveCourse();
        void onRetrieveCourseSuccess(List<CourseModel> models);
        void onRetrieveCourseFail(String reason);
        void onStartSearchCourse();
        /**
         * Receives only the courses that match the keyword.
         */
        void onSearchCourseSuccess(List<CourseModel> courseModels);
        void onSearchCourseFail(String reason);
    }
}
