package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IView;

public interface TeacherProfileContract {
    /**
     * It declares no methods of its own beyond those of IPresenter.
     */
    public interface ITeacherProfilePresenter extends IPresenter {
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface ITeacherProfileView extends IView {
        //开始进行数据查询
        void onStartFetchingTearcherProfile();

        /**
         * Success returns the profile model; failure returns a message string rather than an int code.
         */
        void onFetchTeacherProfileSuccess(TeacherProfileModel model);

        void onFetchTeacherProfileFail(String message);
    }
}
