package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.EditTeacherGenderPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.EditTeacherGenderFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 修改老师性别：承载 EditTeacherGenderFragment，标题栏右侧“保存”交给 fragment 处理。
 */
public class EditTeacherGenderActivity extends BaseActivity {

    public interface OnSaveBtnListener {
        void handleSaveBtn();
    }

    private EditTeacherGenderFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("性别");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 首次创建时加入 fragment；重建后由 FragmentManager 恢复，按 TAG 取回
        if (savedInstanceState == null) {
            fragment = EditTeacherGenderFragment.newInstance((TeacherProfileModel) getIntent().getSerializableExtra("teacherProfileModel"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, EditTeacherGenderFragment.TAG).commit();
        } else {
            fragment = (EditTeacherGenderFragment) getSupportFragmentManager().findFragmentByTag(EditTeacherGenderFragment.TAG);
        }
        new EditTeacherGenderPresenter(fragment);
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
