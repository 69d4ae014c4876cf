package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface TeacherCourseRemarkContract$ITeacherCourseRemarkPresenter extends IPresenter {

    void uploadImage(File file);

    /**
     * It has the same shape as the student remark call, with content instead of command.
     */
    void commitRemark(String teacherId, String content, String lessonId, String courseId,int type);
}
