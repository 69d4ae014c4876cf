package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.CourseCommentListPresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.CourseCommentListFragment;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.mvp.BaseActivity;

/**
 * 一节课的评价列表：承载 CourseCommentListFragment，参数 "course"；按当前用户和该课的课堂 id 取评价。
 */
public class CourseCommentListActivity extends BaseActivity {
    private CourseCommentListFragment courseCommentListFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("课程评价");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ClassGradeConverter.Course course = (ClassGradeConverter.Course) getIntent().getSerializableExtra("course");
        if (savedInstanceState == null) {
            courseCommentListFragment = CourseCommentListFragment.newInstance(course);
            getSupportFragmentManager().beginTransaction().add(R.id.container, courseCommentListFragment, CourseCommentListFragment.TAG).commit();
        } else {
            courseCommentListFragment = (CourseCommentListFragment) getSupportFragmentManager().findFragmentByTag(CourseCommentListFragment.TAG);
        }
        new CourseCommentListPresenter(courseCommentListFragment, QuasaraApplication.user.getId(), course.course.roomid);
    }
}
