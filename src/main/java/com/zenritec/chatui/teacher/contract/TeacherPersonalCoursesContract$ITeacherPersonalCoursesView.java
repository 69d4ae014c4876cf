package com.zenritec.chatui.teacher.contract;

import com.zenritec.chatui.teacher.model.CourseModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface TeacherPersonalCoursesContract$ITeacherPersonalCoursesView extends IView {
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
