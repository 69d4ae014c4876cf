package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.ClassListPresenter;
import com.zenritec.chatui.courseGenerator.presentation.presenter.CourseListPresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.ClassListFragment;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.CourseListFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 老师的课程管理导航：“课程”页为 CourseListFragment（备课），“班级”页为 ClassListFragment。
 * 参数 "teacherId"（字符串）缺省时取当前登录老师。
 */
public class CourseManageNavigationActivity extends BaseActivity implements View.OnClickListener {
    private CourseListFragment courseListFragment;
    private ClassListFragment classListFragment;
    private TextView tv_tabCourse;
    private TextView tv_tabClass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_manage_navigation);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_tabCourse = (TextView) findViewById(R.id.tv_tabCourse);
        tv_tabClass = (TextView) findViewById(R.id.tv_tabClass);
        tv_tabCourse.setOnClickListener(this);
        tv_tabClass.setOnClickListener(this);

        String teacherIdExtra = getIntent().getStringExtra("teacherId");
        int teacherId = !TextUtils.isEmpty(teacherIdExtra) && TextUtils.isDigitsOnly(teacherIdExtra) && Integer.parseInt(teacherIdExtra) > 0
                ? Integer.parseInt(teacherIdExtra) : QuasaraApplication.user.teacher.id;

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            courseListFragment = CourseListFragment.newInstance(teacherId);
            classListFragment = ClassListFragment.newInstance(teacherId);
            fragmentManager.beginTransaction()
                    .add(R.id.fl_content, courseListFragment, CourseListFragment.TAG)
                    .add(R.id.fl_content, classListFragment, ClassListFragment.TAG)
                    .hide(classListFragment)
                    .commit();
        } else {
            courseListFragment = (CourseListFragment) fragmentManager.findFragmentByTag(CourseListFragment.TAG);
            classListFragment = (ClassListFragment) fragmentManager.findFragmentByTag(ClassListFragment.TAG);
        }
        new CourseListPresenter(courseListFragment, teacherId);
        new ClassListPresenter(classListFragment, teacherId);
        boolean courseShown = savedInstanceState == null || classListFragment == null || classListFragment.isHidden();
        tv_tabCourse.setSelected(courseShown);
        tv_tabClass.setSelected(!courseShown);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tabCourse:
                switchTab(courseListFragment, classListFragment);
                break;
            case R.id.tv_tabClass:
                switchTab(classListFragment, courseListFragment);
                break;
        }
    }

    private void switchTab(Fragment shown, Fragment hidden) {
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
        tv_tabCourse.setSelected(shown == courseListFragment);
        tv_tabClass.setSelected(shown == classListFragment);
    }
}
