/*
 * Base activity that implements every class-list view callback as a no-op, so a subclass overrides
 * only the ones it handles.
 */
package com.zenritec.preparelesson.classlist.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingActivity;

public class IClassListActivity extends DataBindingActivity implements IClassListView {
    @Override
    public void show(RecyclerView.Adapter adapter) {

    }

    @Override
    public void notifyView() {

    }

    @Override
    public void finishLoad() {

    }

    @Override
    public void finishFresh() {

    }

    @Override
    public void scrollToBottomWhenFinishLoad() {

    }

    @Override
    public void snakeBar(String content) {

    }

}
