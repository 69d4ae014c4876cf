package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface EditCourseContract$IEditCoursePresenter extends IPresenter {
    void uploadCover(File localImg);

    /**
     * The cover is a String here, separate from the File given to uploadCover.
     */
    void saveCourse(String name, String subject, String category,String cover,String extraInfo);

}
