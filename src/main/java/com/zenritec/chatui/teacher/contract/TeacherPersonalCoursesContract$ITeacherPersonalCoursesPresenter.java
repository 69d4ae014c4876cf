package com.zenritec.chatui.teacher.contract;

import com.zenritec.chatui.teacher.model.CourseModel;
import com.zenritec.mvp.base.IPresenter;

import java.util.List;

public interface TeacherPersonalCoursesContract$ITeacherPersonalCoursesPresenter extends IPresenter {
    /**
     * Filters the given list by keyword, and the result goes to the search callbacks.
     */
    void searchCourseByKeyWord(String keyword, List<CourseModel> sourceList);
}
