package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface TeacherCourseRemarkContract$ITeacherCourseRemarkView extends IView {
    void onStartUploadingImage();
    void onUploadImageSuccess(String model);
    void onUploadImageFail(int code);

    void onStartCommitRemark();
    /**
     * This matches the student remark view, except that success returns a
     * TeacherCourseRemarkModel.
     */
    void onCommitRemarkSuccess(TeacherCourseRemarkModel model);
    void onCommitRemarkFail(int code);
}
