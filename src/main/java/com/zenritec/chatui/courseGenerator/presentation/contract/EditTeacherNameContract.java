package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface EditTeacherNameContract {
    public interface IEditTeacheNamePresenter extends IPresenter {
        /**
         * The name is given as a String, together with the profile model.
         */
        void saveName(String name, TeacherProfileModel model);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IEditTeacheNameView extends IView {
        void onStartUpdateName();
        /**
         * Success returns a TeacherProfileModel; failure passes a message, not an error code.
         */
        void onUpdateNameSuccess(TeacherProfileModel model);
        void onUpdateNameFail(String msg);
    }
}
