/*
 * Combines DataBindingActivity with IClassListView and gives each of the six list-view callbacks
 * (adapter display, refresh, load finishing, tip message, scroll to bottom) an empty body, so a
 * subclass overrides only the callbacks it uses.
 */
package com.zenritec.preparelesson.parentclasslist.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.preparelesson.classlist.view.IClassListView;

public class IParentClassListActivity extends DataBindingActivity implements IClassListView {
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
    public void snakeBar(String tip) {

    }

    @Override
    public void scrollToBottomWhenFinishLoad() {

    }
}
