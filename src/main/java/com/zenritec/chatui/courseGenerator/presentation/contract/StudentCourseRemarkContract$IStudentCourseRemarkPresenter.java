package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface StudentCourseRemarkContract$IStudentCourseRemarkPresenter extends IPresenter {
    void uploadImage(File file);
    /**
     * All ids are Strings here, while EditCourseCommentContract takes them as ints.
     */
    void commitRemark(String teacherId, String command, String lessonId, String courseId,int type);
}
