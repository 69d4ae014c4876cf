package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.StudentCourseRemarkModel;
import com.zenritec.mvp.base.IView;

import java.io.File;

public interface StudentCourseRemarkContract {
    public interface IStudentCourseRemarkPresenter extends IPresenter {
        void uploadImage(File file);
        /**
         * All ids are Strings here, while EditCourseCommentContract takes them as ints.
         */
        void commitRemark(String teacherId, String command, String lessonId, String courseId,int type);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IStudentCourseRemarkView extends IView {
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
}
