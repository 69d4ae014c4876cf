package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface EditTeacherImageContract$IEditImagePresenter extends IPresenter {
    /**
     * images is a single String rather than a list.
     */
    void saveTeacherImage(String images, TeacherProfileModel model);
    void uploadImage(File file);
}
