/*
 * Callbacks the profile presenter invokes. Avatar failures carry an integer code, while profile
 * save failures carry a message ready to show.
 */
package com.zenritec.chatui.me.studentManage.profile.interf;

import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.base.IView;

public interface IStudentProfileView extends IView {
    void onStartUploadStudentAvator();
    void onUploadStudentAvatorSuccess(String avatorUrl);
    void onUploadStudentAvatorFail(int failCode);
    void onStartUpdateStudentProfile();
    void onUpdateStudnetProfileSuccess(UserModel.Student student);
    void onUpdateStudnetProfileFail(String failReason);
}
