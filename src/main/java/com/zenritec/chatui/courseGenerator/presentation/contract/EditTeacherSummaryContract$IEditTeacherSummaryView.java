package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface EditTeacherSummaryContract$IEditTeacherSummaryView extends IView {
    void onStartUpdateSummary();
    /**
     * Success returns a TeacherProfileModel; failure reports a message string rather than an error
     * code.
     */
    void onUpdateSummarySuccess(TeacherProfileModel model);
    void onUpdateSummaryFail(String msg);
}
