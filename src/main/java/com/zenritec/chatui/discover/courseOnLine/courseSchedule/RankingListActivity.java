/*
 * Hosts the ranking list fragment for the student given by the "stuId" extra. On first creation it
 * builds the fragment with that id and adds it; after recreation it finds the restored fragment by
 * TAG. In both cases it then binds a RankingListPresenter to the fragment.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.fragments.RankingListFragment;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.presenter.RankingListPresenter;
import com.zenritec.mvp.BaseActivity;

public class RankingListActivity extends BaseActivity {
    private RankingListFragment rankingListFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            rankingListFragment = RankingListFragment.newInstance(getIntent().getStringExtra("stuId"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, rankingListFragment, RankingListFragment.TAG);
            transaction.show(rankingListFragment).commit();
        } else {
            rankingListFragment = (RankingListFragment) getSupportFragmentManager().findFragmentByTag(RankingListFragment.TAG);
        }
        // The presenter is created on every onCreate and gets the same "stuId" extra as the
        // fragment.
        new RankingListPresenter(rankingListFragment, getIntent().getStringExtra("stuId"));

    }
}
