package com.zenritec.chatui.discover.courseOnLine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.AddCourseNavPresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.AddCourseNavFragment;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseActivity;

import java.util.ArrayList;

/**
 * 给班级添加课程：承载 AddCourseNavFragment，列出老师（"teacherId"）的课程供勾选；
 * 点“确定”后以 RESULT_OK 把所选课程放在 "EXTRA" 中回传给课程表页面（班级 "classGradeId"）。
 */
public class AddedCourseNavActivity extends BaseActivity {
    private AddCourseNavFragment addCourseNavFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("添加课程");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            addCourseNavFragment = new AddCourseNavFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, addCourseNavFragment, AddCourseNavFragment.TAG).commit();
        } else {
            addCourseNavFragment = (AddCourseNavFragment) getSupportFragmentManager().findFragmentByTag(AddCourseNavFragment.TAG);
        }
        new AddCourseNavPresenter(addCourseNavFragment,
                Integer.parseInt(getIntent().getStringExtra("teacherId")),
                Integer.parseInt(getIntent().getStringExtra("classGradeId")));
        TextView labelAtRight = (TextView) findViewById(R.id.labelAtRight);
        labelAtRight.setText("确定");
        labelAtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCourseNavFragment.getSelectedCourses().isEmpty()) {
                    GlobalToast.showFailureToast(AddedCourseNavActivity.this, "请选择课程");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("EXTRA", new ArrayList<>(addCourseNavFragment.getSelectedCourses())));
                finish();
            }
        });
    }
}
