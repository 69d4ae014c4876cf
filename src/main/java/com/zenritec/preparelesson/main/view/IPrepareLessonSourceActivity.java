/*
 * Base activity that supplies an empty deleteSuccess for IPrepareLessonSourceView, so subclasses
 * override only the callbacks they need.
 */
package com.zenritec.preparelesson.main.view;

import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.newfeatures.DataBindingActivity;

public class IPrepareLessonSourceActivity extends DataBindingActivity implements IPrepareLessonSourceView {
    @Override
    public void deleteSuccess(PreparelessonAudioInfoModel model) {

    }
}
