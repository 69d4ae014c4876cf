package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface EditTeacherNameContract$IEditTeacheNameView extends IView {
    void onStartUpdateName();
    /**
     * Success returns a TeacherProfileModel; failure passes a message, not an error code.
     */
    void onUpdateNameSuccess(TeacherProfileModel model);
    void onUpdateNameFail(String msg);
}
