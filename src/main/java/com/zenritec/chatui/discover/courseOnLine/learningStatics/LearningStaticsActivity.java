/*
 * Hosts the learning-statistics fragment and attaches a presenter to it. The fragment is added
 * only on first creation. After a recreation it is found again by tag. A new presenter is built on
 * every onCreate with the "src" extra as the page to load.
 */
package com.zenritec.chatui.discover.courseOnLine.learningStatics;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.fragments.LearningStaticsFragment;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.presenters.LearningStaticsPresenter;
import com.zenritec.mvp.BaseActivity;

public class LearningStaticsActivity extends BaseActivity {
    private LearningStaticsFragment learningStaticsFragment;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager restores the fragment itself after recreation, so adding again here
        // would create a duplicate.
        if (savedInstanceState == null) {
            learningStaticsFragment = LearningStaticsFragment.newInstance(getIntent().getStringExtra("title"));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, learningStaticsFragment, LearningStaticsFragment.TAG);
            fragmentTransaction.show(learningStaticsFragment).commit();
        } else {
            learningStaticsFragment = (LearningStaticsFragment) getSupportFragmentManager().findFragmentByTag(LearningStaticsFragment.TAG);
        }
        // The presenter is not stored; its constructor hands itself to the fragment through
        // setPresenter.
        new LearningStaticsPresenter(learningStaticsFragment, getIntent().getStringExtra("src"));
    }
}
