package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.GroupedCourseModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface CourseListContract$ICourseListView extends IView {
    /**
     * Loading returns grouped courses, while retrieving returns a flat list.
     */
    void onLoadingCourse();
    void onLoadCourseSuccess(List<GroupedCourseModel> data);
    void onLoadCourseFail(int errorCode);

    void onStartModifyingCourseStatus();
    void onModifyCourseStatusSuccess();

    void onStartRetrievingCourse();
    /**
     * The retrieve result is a list of PrepareLessonResultModel, not GroupedCourseModel.
     */
    void onRetrieveCourseSuccess(List<PrepareLessonResultModel> data);
    void onRetrieveCourseFail(int errorCode);
}
