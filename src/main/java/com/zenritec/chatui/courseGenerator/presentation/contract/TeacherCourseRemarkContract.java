package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel;
import com.zenritec.mvp.base.IView;

import java.io.File;

public interface TeacherCourseRemarkContract {
    public interface ITeacherCourseRemarkPresenter extends IPresenter {

        void uploadImage(File file);

        /**
         * It has the same shape as the student remark call, with content instead of command.
         */
        void commitRemark(String teacherId, String content, String lessonId, String courseId,int type);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface ITeacherCourseRemarkView extends IView {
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
}
