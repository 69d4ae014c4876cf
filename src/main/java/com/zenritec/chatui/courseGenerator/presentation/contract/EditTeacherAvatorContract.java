package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.io.File;

public interface EditTeacherAvatorContract {
    public interface IEditTeacherAvatorPresenter extends IPresenter {
        /**
         * Takes the avatar file with a profile model; success returns a model.
         */
        void saveAvator(File avatorFile, TeacherProfileModel model);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IEditTeacherAvatorView extends IView {
        void onStartUpdateAvator();
        /**
         * Success returns a TeacherProfileModel; failure returns a message string, not an error code.
         */
        void onUpdateAvatorSuccess(TeacherProfileModel model);
        void onUpdateAvatorFail(String msg);
    }
}
