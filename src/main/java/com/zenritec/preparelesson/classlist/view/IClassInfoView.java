/*
 * Callbacks a class-info screen receives after save, create and delete; the first two carry the
 * returned model.
 */
package com.zenritec.preparelesson.classlist.view;

import com.data.network.model.SaveClassModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.function.IUI;

public interface IClassInfoView extends IUI {
    void saveSuccess(SaveClassModel model);

    void createSuccess(PrepareLessonResultModel prepareLessonResultModel);

    void deleteSuccess();
}
