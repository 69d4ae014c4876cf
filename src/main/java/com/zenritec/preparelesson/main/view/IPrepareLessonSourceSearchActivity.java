/*
 * Base activity that implements each callback declared in IPrepareLessonSourceSearchView as a
 * no-op on top of DataBindingActivity. A concrete search screen overrides only the callbacks it
 * needs.
 */
package com.zenritec.preparelesson.main.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingActivity;

public class IPrepareLessonSourceSearchActivity extends DataBindingActivity implements IPrepareLessonSourceSearchView {
    @Override
    public void show(RecyclerView.Adapter adapter) {

    }

    @Override
    public void loadMoreFinish() {

    }

    @Override
    public void refreshFinish() {

    }

    @Override
    public void add(boolean isSuccess) {

    }

    @Override
    public void scrollToNewDataPosition() {

    }
}
