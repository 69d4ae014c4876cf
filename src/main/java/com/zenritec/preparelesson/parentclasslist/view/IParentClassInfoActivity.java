/*
 * Supplies do-nothing bodies for the three IClassInfoView callbacks on top of DataBindingActivity;
 * ParentClassInfoActivity extends this class and overrides each of them.
 */
package com.zenritec.preparelesson.parentclasslist.view;

import com.data.network.model.SaveClassModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.preparelesson.classlist.view.IClassInfoView;

public class IParentClassInfoActivity extends DataBindingActivity implements IClassInfoView {
    @Override
    public void deleteSuccess() {

    }

    @Override
    public void saveSuccess(SaveClassModel model) {

    }

    @Override
    public void createSuccess(PrepareLessonResultModel prepareLessonResultModel) {

    }
}
