package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.CourseCommentModel;
import com.zenritec.mvp.base.IView;

public interface EditCourseCommentContract {
    public interface IEditCourseCommentPresenter extends IPresenter {

        /**
         * The three float scores rate learning, teaching and attitude separately.
         */
        void commitComment(int studentId,int teacherId,String content,int classId, int courseId,String imagesJson,boolean anonymous,float learning,float teaching,float attitude);

    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IEditCourseCommentView extends IView {
        void onStartCommitComment();

        void onCommitCommentSuccess(CourseCommentModel model);

        /**
         * Failure passes a message string here, not an int error code.
         */
        void onCommitCommentFail(String errorMsg);
    }
}
