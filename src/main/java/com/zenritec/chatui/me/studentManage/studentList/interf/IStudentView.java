/*
 * Callbacks that a student-list screen receives, grouped into load, rename, avatar upload and
 * delete flows. Each edit flow has a start, a success and a failure callback. Rename and upload
 * failures report an int code, while a delete failure reports a message string.
 */
package com.zenritec.chatui.me.studentManage.studentList.interf;

import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface IStudentView extends IView {

    /**
     * 加载学生列表成功的回调
     * @param studentList
     */
    void onLoadStudentSuccess(List<UserModel.Student> studentList);

    /**
     *开始更新学生姓名
    */
    void onStartUpdateStudentName();

    /**
     * 更新学生姓名成功
     * @param student
     */
    void onUpdateStudnetNameSuccess(UserModel.Student student);

    /**
     * 更新学生姓名失败
     * @param code
     */
    void onUpdateStudnetNameFail(int code);

    /**
     * 开始上传学生的头像
     */
    void onStartUploadStudentAvator();
    /**
     * 上传学生头像的成功回调
     */
    void onUploadStudentAvatorSuccess();

    /**
     * 上传学生头像的失败回调
     *
     * @param code 具体为错误码还是响应码需要结合接口来确定
     */
    void onUploadStudentAvatorFail(int code);

    void onStartDeleteStudent();

    void onDeleteStudentSuccess(UserModel.Student student);

    void onDeleteStudentFail(String msg);


}
