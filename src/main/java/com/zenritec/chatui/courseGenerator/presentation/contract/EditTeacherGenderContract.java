package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IView;
import com.zenritec.mvp.base.IPresenter;

public interface EditTeacherGenderContract {
    /**
     * 所有接口定义请在此定义
     */
    public interface IEditTeacheGenderView extends IView {
        void onStartUpdateGender();
        /**
         * Success hands back a TeacherProfileModel; failure gives a message string rather than a code.
         */
        void onUpdateGenderSuccess(TeacherProfileModel model);
        void onUpdateGenderFail(String msg);
    }

    public interface IEditTeacherGenderPresenter extends IPresenter {
        /**
         * The gender arrives as a String, along with the profile model.
         */
        void saveGender(String gender, TeacherProfileModel model);
    }
}
