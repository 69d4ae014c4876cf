/*
 * Provides a screen that hosts a TimeTableFragment for the student given by the "stuId" extra,
 * driven by a TimeTablePresenter. The fragment reports the start and end of each load through this
 * activity's callback. The edit-rule link is shown only after a successful load, so the
 * presenter's time tables are ready to pass on. Tapping the link hands those tables to
 * EditWeekdayRuleActivity, and any RESULT_OK coming back posts RefreshTimeTableEvent so
 * subscribers reload.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.TimeTableContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters.TimeTablePresenter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments.TimeTableFragment;
import com.zenritec.chatui.event.RefreshTimeTableEvent;
import com.zenritec.mvp.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class TimeTableActivity extends BaseActivity implements TimeTableFragment.LoadTimeTableCallBack{
    private TimeTableFragment timeTableFragment;
    private TimeTableContract.ITimeTablePresenter timeTablePresenter;
    private TextView tv_editPeriodRule;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable);
        tv_editPeriodRule = (TextView) findViewById(R.id.tv_editPeriodRule);
        tv_editPeriodRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key "tableEntities" must match the extra that EditWeekdayRuleActivity reads.
                // The cast means the presenter's list must be a Serializable list type to fit in
                // the bundle.
                List<TimeTableEntity> tableEntities = timeTablePresenter.getTimeTables();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tableEntities",(Serializable) tableEntities);
                Intent         intent         = new Intent(TimeTableActivity.this,EditWeekdayRuleActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
            }
        });
        // The fragment is added only on a fresh start; after recreation the framework's restored
        // instance is looked up by tag.
        if(savedInstanceState==null){
            timeTableFragment = new TimeTableFragment();
            FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fr_container,timeTableFragment, TimeTableFragment.TAG);
            transaction.show(timeTableFragment).commit();
        }else {
            timeTableFragment = (TimeTableFragment) getSupportFragmentManager().findFragmentByTag(TimeTableFragment.TAG);
        }
        // The callback is set on every create because a restored fragment would otherwise still
        // refer to the old activity instance or to none.
        timeTableFragment.setLoadTimeTableCallBack(this);
        timeTablePresenter = new TimeTablePresenter(timeTableFragment, getIntent().getStringExtra("stuId"));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK, such as the one EditWeekdayRuleActivity
        // returns after a save, triggers a refresh.
        if (resultCode==RESULT_OK){
            EventBus.getDefault().post(new RefreshTimeTableEvent());
        }
    }

    @Override
    public void onStartLoadTimeTable() {
        // Hiding the link during a load keeps it from sending a stale or half-loaded list to the
        // edit screen.
        tv_editPeriodRule.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTerminateLoadTimeTable(boolean isSuccess) {
       tv_editPeriodRule.setVisibility(isSuccess?View.VISIBLE:View.INVISIBLE);
    }
}
