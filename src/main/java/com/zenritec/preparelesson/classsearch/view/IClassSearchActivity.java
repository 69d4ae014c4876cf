/*
 * Gives every IClassSearchView callback an empty body on top of DataBindingActivity, so a screen
 * subclass overrides only the callbacks it needs, and the rest do nothing when called.
 */
package com.zenritec.preparelesson.classsearch.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingActivity;

public class IClassSearchActivity extends DataBindingActivity implements IClassSearchView {
    @Override
    public void snakeBar(String tip) {
    }

    @Override
    public void show(RecyclerView.Adapter adapter) {

    }

    @Override
    public void showLabels(RecyclerView.Adapter adapter) {

    }

    @Override
    public void loadingLabels() {

    }

    @Override
    public void endloadingLabels() {

    }

    @Override
    public void loadedLabelsFail(String reason) {

    }

    @Override
    public void showEmptyTip() {

    }

    @Override
    public void showLoadMoreFinish() {

    }

    @Override
    public void showRefreshFinish() {

    }

    @Override
    public void scrollToPositionWhenFinishLoading() {

    }
}
