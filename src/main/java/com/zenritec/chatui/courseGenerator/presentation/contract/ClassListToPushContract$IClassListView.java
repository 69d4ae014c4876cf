package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

/**
 * 所有接口定义请在此定义
 */
public interface ClassListToPushContract$IClassListView extends IView {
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
