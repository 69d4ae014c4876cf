package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;

public interface EditTeacherGenderContract$IEditTeacherGenderPresenter extends IPresenter {
    /**
     * The gender arrives as a String, along with the profile model.
     */
    void saveGender(String gender, TeacherProfileModel model);
}
