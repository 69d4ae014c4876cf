package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface EditCourseContract$IEditCourseView extends IView {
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
