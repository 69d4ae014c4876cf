/*
 * Hosts a BatchRatingByPeriodFragment in the shared batch rating layout and creates its presenter
 * with today's date. The layout's pick control is relabelled and asks the fragment to pick a time,
 * and back always finishes. Start and Finish events from EventBus hide or show that control and
 * take the title from the event's tag.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.rating.fragments.BatchRatingByPeriodFragment;
import com.zenritec.chatui.discover.courseOnLine.rating.presenters.BatchRatingByPeriodPresenter;
import com.zenritec.chatui.event.OnLoadLearningRecordEvent;
import com.zenritec.mvp.BaseActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatchRatingByPeriodActivity extends BaseActivity {
    /**
     * Callback for the time-pick control; the activity calls onPickTimeAction on the fragment
     * directly.
     */
    public interface OnPickTimeActionListener {
        void onPickTimeAction();
    }

    private String teacherId;
    private String classGradeId;
    private FrameLayout fragment_container;
    private BatchRatingByPeriodFragment batchRatingFragment;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_pickTimeNav;
    private RelativeLayout rl_contentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_rating);
        EventBus.getDefault().register(this);

        classGradeId = getIntent().getStringExtra("classGradeId");
        teacherId = getIntent().getStringExtra("teacherId");

        // Reuses the course-pick control from the shared layout as the time picker by giving it
        // new text.
        tv_pickTimeNav = (TextView) findViewById(R.id.tv_pickCourseNav);
        tv_pickTimeNav.setText("选择时间");
        tv_pickTimeNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchRatingFragment.onPickTimeAction();
            }
        });

        rl_contentContainer = (RelativeLayout) findViewById(R.id.rl_contentContainer);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On a fresh start, the fragment is added under its tag. After recreation, the restored
        // fragment is looked up by that tag rather than added again.
        if (savedInstanceState == null) {
            batchRatingFragment = BatchRatingByPeriodFragment.newInstance(teacherId, classGradeId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // the first argument is the id of the container view.
            // the last argument is the tag of the fragment.
            transaction.add(R.id.fragment_container, batchRatingFragment, BatchRatingByPeriodFragment.TAG);
            transaction.show(batchRatingFragment).commit();
        } else {
            // in case of the recreation.
            batchRatingFragment = (BatchRatingByPeriodFragment) getSupportFragmentManager().findFragmentByTag(BatchRatingByPeriodFragment.TAG);
        }
        // The presenter gets today's date as a four-digit year, two-digit month and two-digit day
        // joined by hyphens. No reference to it is kept, so the activity never calls it after
        // construction.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        new BatchRatingByPeriodPresenter(batchRatingFragment, classGradeId, simpleDateFormat.format(new Date(System.currentTimeMillis())));
    }

    /**
     * Invoked by EventBus for each OnLoadLearningRecordEvent. On Start the control is hidden and
     * the title takes the event's tag, or the fallback when the tag is empty; on Finish the
     * control is shown again.
     */
    public void onEvent(OnLoadLearningRecordEvent event) {
        switch (event.status) {
            case Start: {
                tv_pickTimeNav.setVisibility(View.GONE);
                tv_title.setText(!TextUtils.isEmpty(event.tag) ? event.tag : "学习记录");
                break;
            }
            case Finish: {
                tv_pickTimeNav.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Pairs with the registration in onCreate so EventBus stops delivering events to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
