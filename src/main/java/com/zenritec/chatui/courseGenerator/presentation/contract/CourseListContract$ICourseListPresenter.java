package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.GroupedCourseModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.base.IPresenter;

import java.util.List;

public interface CourseListContract$ICourseListPresenter extends IPresenter {

    /**
     * outerGroupedData is the caller's grouped list, passed with the page number and keyword.
     */
    void fetchCourseByKeyWord(int pageNo, String keyword,List<GroupedCourseModel> outerGroupedData);

    void modifyCourseStatus(PrepareLessonResultModel lessonResultModel);

    /**
     * Reloads by an int course type code rather than by keyword.
     */
    void reloadCourses(int courseTypeCode);

}
