/*
 * Base activity giving showQuestionList an empty default body, so a subclass only overrides what
 * it needs.
 */
package com.zenritec.function.questioncenter.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingActivity;

public class IQuestionCenterActivity extends DataBindingActivity implements IQuestionCenterView {
    @Override
    public void showQuestionList(RecyclerView.Adapter adapter) {

    }
}
