package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;

public interface EditTeacherNameContract$IEditTeacheNamePresenter extends IPresenter {
    /**
     * The name is given as a String, together with the profile model.
     */
    void saveName(String name, TeacherProfileModel model);
}
