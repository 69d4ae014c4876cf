package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;

public interface EditTeacherSummaryContract$IEditTeacherSummaryPresenter extends IPresenter {
    /**
     * The summary is passed as a String, with the profile model.
     */
    void saveSummary(String summary, TeacherProfileModel model);
}
