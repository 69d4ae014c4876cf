package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.EditTeacherSummaryPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.EditTeacherSummaryFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 修改老师简介：承载 EditTeacherSummaryFragment，标题栏右侧“保存”交给 fragment 处理。
 */
public class EditTeacherSummaryActivity extends BaseActivity {

    public interface OnSaveBtnListener {
        void handleSaveBtn();
    }

    private EditTeacherSummaryFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("简介");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 首次创建时加入 fragment；重建后由 FragmentManager 恢复，按 TAG 取回
        if (savedInstanceState == null) {
            fragment = EditTeacherSummaryFragment.newInstance((TeacherProfileModel) getIntent().getSerializableExtra("teacherProfileModel"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, EditTeacherSummaryFragment.TAG).commit();
        } else {
            fragment = (EditTeacherSummaryFragment) getSupportFragmentManager().findFragmentByTag(EditTeacherSummaryFragment.TAG);
        }
        new EditTeacherSummaryPresenter(fragment);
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
