/*
 * Base activity giving empty implementations of every class-info callback, so subclasses override
 * only the results they need.
 */
package com.zenritec.preparelesson.classlist.view;

import com.data.network.model.SaveClassModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.newfeatures.DataBindingActivity;

public class IClassInfoActivity extends DataBindingActivity implements IClassInfoView {

    @Override
    public void saveSuccess(SaveClassModel model) {
    }

    @Override
    public void createSuccess(PrepareLessonResultModel prepareLessonResultModel) {
    }

    @Override
    public void deleteSuccess() {

    }

}
