package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.CourseCommentModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface EditCourseCommentContract$IEditCourseCommentView extends IView {
    void onStartCommitComment();

    void onCommitCommentSuccess(CourseCommentModel model);

    /**
     * Failure passes a message string here, not an int error code.
     */
    void onCommitCommentFail(String errorMsg);
}
