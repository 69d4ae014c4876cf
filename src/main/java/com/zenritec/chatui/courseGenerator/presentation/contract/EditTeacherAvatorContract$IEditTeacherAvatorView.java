package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface EditTeacherAvatorContract$IEditTeacherAvatorView extends IView {
    void onStartUpdateAvator();
    /**
     * Success returns a TeacherProfileModel; failure returns a message string, not an error code.
     */
    void onUpdateAvatorSuccess(TeacherProfileModel model);
    void onUpdateAvatorFail(String msg);
}
