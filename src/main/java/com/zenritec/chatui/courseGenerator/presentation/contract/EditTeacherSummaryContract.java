package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface EditTeacherSummaryContract {
    public interface IEditTeacherSummaryPresenter extends IPresenter {
        /**
         * The summary is passed as a String, with the profile model.
         */
        void saveSummary(String summary, TeacherProfileModel model);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IEditTeacherSummaryView extends IView {
        void onStartUpdateSummary();
        /**
         * Success returns a TeacherProfileModel; failure reports a message string rather than an error
         * code.
         */
        void onUpdateSummarySuccess(TeacherProfileModel model);
        void onUpdateSummaryFail(String msg);
    }
}
