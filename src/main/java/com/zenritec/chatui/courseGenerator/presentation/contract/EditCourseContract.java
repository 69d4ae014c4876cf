package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.base.IView;

import java.io.File;

public interface EditCourseContract {
    public interface IEditCoursePresenter extends IPresenter {
        void uploadCover(File localImg);

        /**
         * The cover is a String here, separate from the File given to uploadCover.
         */
        void saveCourse(String name, String subject, String category,String cover,String extraInfo);

    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IEditCourseView extends IView {
        void onStartUploadCover();
        /**
         * Upload success returns a JSON string; both failures in this view report a message string.
         */
        void onUploadUploadCoverSuccess(String json);
        void onUploadUploadCoverFail(String msg);

        void onStartSavingCourse();
        void onSaveCourseSuccess(PrepareLessonResultModel model);
        void onSaveCourseFail(String msg);
    }
}
