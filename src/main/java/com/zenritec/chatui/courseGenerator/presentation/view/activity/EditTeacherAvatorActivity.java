package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.EditTeacherAvatorPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.EditTeacherAvatorFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 修改老师头像：承载 EditTeacherAvatorFragment，标题栏右侧“选择”打开取图方式。
 */
public class EditTeacherAvatorActivity extends BaseActivity {

    public interface OnPickBtnListener {
        void handlePickBtnClick();
    }

    private EditTeacherAvatorFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("头像");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 首次创建时加入 fragment；重建后由 FragmentManager 恢复，按 TAG 取回
        if (savedInstanceState == null) {
            fragment = EditTeacherAvatorFragment.newInstance((TeacherProfileModel) getIntent().getSerializableExtra("teacherProfileModel"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, EditTeacherAvatorFragment.TAG).commit();
        } else {
            fragment = (EditTeacherAvatorFragment) getSupportFragmentManager().findFragmentByTag(EditTeacherAvatorFragment.TAG);
        }
        new EditTeacherAvatorPresenter(fragment);
        TextView labelAtRight = (TextView) findViewById(R.id.labelAtRight);
        labelAtRight.setText("选择");
        labelAtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.handlePickBtnClick();
            }
        });
    }
}
