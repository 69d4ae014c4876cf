/*
 * View contract that reports a deleted PreparelessonAudioInfoModel, on top of the shared IUI
 * methods.
 */
package com.zenritec.preparelesson.main.view;

import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.function.IUI;

/**
 * Class source view interface
 */
public interface IPrepareLessonSourceView extends IUI{
    void deleteSuccess(PreparelessonAudioInfoModel model);


}
