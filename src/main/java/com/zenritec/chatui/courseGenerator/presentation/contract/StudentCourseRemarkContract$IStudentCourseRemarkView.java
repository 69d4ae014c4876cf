package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.StudentCourseRemarkModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface StudentCourseRemarkContract$IStudentCourseRemarkView extends IView {
    void onStartUploadingImage();
    /**
     * Upload success passes a String; upload and commit failures both pass an int code.
     */
    void onUploadImageSuccess(String model);
    void onUploadImageFail(int code);

    void onStartCommitRemark();
    void onCommitRemarkSuccess(StudentCourseRemarkModel model);
    void onCommitRemarkFail(int code);
}
