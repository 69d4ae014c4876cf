package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.CourseListPresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.CourseListFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 当前老师的课程（课堂）列表：承载 CourseListFragment。再次被打开（onNewIntent）时通知 fragment 重新加载。
 */
public class CourseListActivity extends BaseActivity {

    public interface OnActivityNewIntentListener {
        void handleNewIntent();
    }

    private CourseListFragment courseListFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("我的课程");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int teacherId = QuasaraApplication.user.teacher.id;
        if (savedInstanceState == null) {
            courseListFragment = CourseListFragment.newInstance(teacherId);
            getSupportFragmentManager().beginTransaction().add(R.id.container, courseListFragment, CourseListFragment.TAG).commit();
        } else {
            courseListFragment = (CourseListFragment) getSupportFragmentManager().findFragmentByTag(CourseListFragment.TAG);
        }
        new CourseListPresenter(courseListFragment, teacherId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        courseListFragment.handleNewIntent();
    }
}
