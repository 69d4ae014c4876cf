package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.TeacherProfilePresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.TeacherProfileFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 老师资料：承载 TeacherProfileFragment，参数 "teacherId"（缺省为当前登录老师）。
 */
public class TeacherProfileActivity extends BaseActivity {
    private TeacherProfileFragment teacherProfileFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("老师资料");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int teacherId = getIntent().hasExtra("teacherId") ? getIntent().getIntExtra("teacherId", 0) : QuasaraApplication.user.teacher.id;
        if (savedInstanceState == null) {
            teacherProfileFragment = new TeacherProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, teacherProfileFragment, TeacherProfileFragment.TAG).commit();
        } else {
            teacherProfileFragment = (TeacherProfileFragment) getSupportFragmentManager().findFragmentByTag(TeacherProfileFragment.TAG);
        }
        new TeacherProfilePresenter(teacherProfileFragment, String.valueOf(teacherId));
    }
}
