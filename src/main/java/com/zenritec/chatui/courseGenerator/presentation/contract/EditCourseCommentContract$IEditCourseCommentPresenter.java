package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

public interface EditCourseCommentContract$IEditCourseCommentPresenter extends IPresenter {

    /**
     * The three float scores rate learning, teaching and attitude separately.
     */
    void commitComment(int studentId,int teacherId,String content,int classId, int courseId,String imagesJson,boolean anonymous,float learning,float teaching,float attitude);

}
