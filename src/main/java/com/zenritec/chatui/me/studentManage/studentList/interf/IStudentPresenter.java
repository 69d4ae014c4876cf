/*
 * Presenter contract for changing one student: renaming it, replacing its avatar with a local
 * file, or deleting it, each acting on a UserModel.Student.
 */
package com.zenritec.chatui.me.studentManage.studentList.interf;

import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface IStudentPresenter extends IPresenter {

    void updateStudentName(UserModel.Student student, String newName);

    void updateStudentAvator(UserModel.Student student, File avatorFile);

    void deleteStudent(UserModel.Student student);
}
