package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface EditTeacherGenderContract$IEditTeacheGenderView extends IView {
    void onStartUpdateGender();
    /**
     * Success hands back a TeacherProfileModel; failure gives a message string rather than a code.
     */
    void onUpdateGenderSuccess(TeacherProfileModel model);
    void onUpdateGenderFail(String msg);
}
