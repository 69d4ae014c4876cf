/*
 * Base activity that gives empty default bodies to both IClassDetailView callbacks, so subclasses
 * override only what they need.
 */
package com.zenritec.preparelesson.classdetail.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingActivity;

public class IClassDetailActivity extends DataBindingActivity implements IClassDetailView {
    @Override
    public void show(RecyclerView.Adapter adapter) {

    }

    @Override
    public void quoteSuccess() {

    }
}
