package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.ClassListPresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.ClassListFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 当前老师的班级管理：承载 ClassListFragment（课程表、班级详情、学生、老师管理、点评、统计等都从这里进入）。
 */
public class ClassListActivity extends BaseActivity {
    private ClassListFragment classListFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("班级管理");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int teacherId = QuasaraApplication.user.teacher.id;
        if (savedInstanceState == null) {
            classListFragment = ClassListFragment.newInstance(teacherId);
            getSupportFragmentManager().beginTransaction().add(R.id.container, classListFragment, ClassListFragment.TAG).commit();
        } else {
            classListFragment = (ClassListFragment) getSupportFragmentManager().findFragmentByTag(ClassListFragment.TAG);
        }
        new ClassListPresenter(classListFragment, teacherId);
    }
}
