/*
 * The actions a student profile view can ask for: upload an avatar file, save the profile fields,
 * and bind a card to a student.
 */
package com.zenritec.chatui.me.studentManage.profile.interf;

import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface IStudentProfilePresenter extends IPresenter {
    void uploadStudentAvator(File avatorFile);
    void updateStudentProfile(String newName, String avator, int studentType, String cardNo, UserModel.Student student);
    void bindStudentCard(String friendId,String rfid);
}
