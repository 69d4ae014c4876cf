package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface ClassListToPushContract {
    public interface IClassListPresenter extends IPresenter {
        /**
         * The command is a plain String, passed with the model and lesson id.
         */
        void saveCmdToServer(PrepareLessonResultModel model,String cmd,int lessonId);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IClassListView extends IView {
        /**
         * The loading callbacks have the same names as ClassListContract's view, plus callbacks for
         * saving a command.
         */
        void onLoadingClass();
        void onLoadClassSuccess(List<ClassModel> data);
        void onLoadClassFail(int errorCode);

        void onStartSavingCmdToServer();
        /**
         * Success carries no data; only the fail callback gets an error code.
         */
        void onSavingCmdSuccess();
        void onSavingCmdFail(int errorCode);
    }
}
