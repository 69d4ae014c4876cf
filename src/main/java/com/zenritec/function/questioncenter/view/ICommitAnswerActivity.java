/*
 * Base activity giving the ICommitAnswerView commit callback an empty default body that subclasses
 * override.
 */
package com.zenritec.function.questioncenter.view;

import com.zenritec.newfeatures.DataBindingActivity;

public class ICommitAnswerActivity extends DataBindingActivity implements ICommitAnswerView {
    @Override
    public void commit(boolean succ) {

    }
}
