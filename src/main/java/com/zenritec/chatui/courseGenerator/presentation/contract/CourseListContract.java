package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.GroupedCourseModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface CourseListContract {
    public interface ICourseListPresenter extends IPresenter {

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

    public interface ICourseListView extends IView {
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
}
