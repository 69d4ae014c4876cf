/*
 * Base activity that gives IPrepareLessonAppListView an empty show, which subclasses override to
 * display the adapter.
 */
package com.zenritec.preparelesson.main.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingActivity;

public class IPrepareLessonAppListActivity extends DataBindingActivity implements IPrepareLessonAppListView {
    @Override
    public void show(RecyclerView.Adapter adapter) {

    }
}
