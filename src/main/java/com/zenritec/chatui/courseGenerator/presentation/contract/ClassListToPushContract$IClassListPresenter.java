package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.base.IPresenter;

public interface ClassListToPushContract$IClassListPresenter extends IPresenter {
    /**
     * The command is a plain String, passed with the model and lesson id.
     */
    void saveCmdToServer(PrepareLessonResultModel model,String cmd,int lessonId);
}
