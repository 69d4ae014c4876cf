package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.StudentCourseRemarkPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.StudentCourseRemarkModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.StudentCourseRemarkFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 学生的课堂备注：承载 StudentCourseRemarkFragment（参数 "studentId"、"courseRemarkModel"、"course"），标题栏右侧“保存”交给 fragment。
 */
public class StudentCourseRemarkActivity extends BaseActivity {

    public interface OnSaveBtnListener {
        void handleSaveBtn();
    }

    private StudentCourseRemarkFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("课堂备注");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 首次创建时加入 fragment；重建后由 FragmentManager 恢复，按 TAG 取回
        if (savedInstanceState == null) {
            fragment = StudentCourseRemarkFragment.newInstance(getIntent().getStringExtra("studentId"),
                    (StudentCourseRemarkModel) getIntent().getSerializableExtra("courseRemarkModel"),
                    (ClassGradeConverter.Course) getIntent().getSerializableExtra("course"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, StudentCourseRemarkFragment.TAG).commit();
        } else {
            fragment = (StudentCourseRemarkFragment) getSupportFragmentManager().findFragmentByTag(StudentCourseRemarkFragment.TAG);
        }
        new StudentCourseRemarkPresenter(fragment);
        TextView labelAtRight = (TextView) findViewById(R.id.labelAtRight);
        labelAtRight.setText("保存");
        labelAtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.handleSaveBtn();
            }
        });
    }
}
