package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface EditTeacherAvatorContract$IEditTeacherAvatorPresenter extends IPresenter {
    /**
     * Takes the avatar file with a profile model; success returns a model.
     */
    void saveAvator(File avatorFile, TeacherProfileModel model);
}
