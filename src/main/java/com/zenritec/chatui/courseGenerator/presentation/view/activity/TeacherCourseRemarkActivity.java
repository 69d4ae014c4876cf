package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.TeacherCourseRemarkPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel;
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.TeacherCourseRemarkFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 老师的课堂备注：承载 TeacherCourseRemarkFragment（参数 "courseRemarkModel"、"course"），标题栏右侧“保存”交给 fragment。
 */
public class TeacherCourseRemarkActivity extends BaseActivity {

    public interface OnSaveBtnListener {
        void handleSaveBtn();
    }

    private TeacherCourseRemarkFragment fragment;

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
            fragment = TeacherCourseRemarkFragment.newInstance((TeacherCourseRemarkModel) getIntent().getSerializableExtra("courseRemarkModel"),
                    (CourseScheduleContract.CourseScheduleModel) getIntent().getSerializableExtra("course"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, TeacherCourseRemarkFragment.TAG).commit();
        } else {
            fragment = (TeacherCourseRemarkFragment) getSupportFragmentManager().findFragmentByTag(TeacherCourseRemarkFragment.TAG);
        }
        new TeacherCourseRemarkPresenter(fragment);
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
