package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.EditTeacherNamePresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.EditTeacherNameFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 修改老师姓名：承载 EditTeacherNameFragment，标题栏右侧“保存”交给 fragment 处理，结果由 fragment 回传。
 */
public class EditTeacherNameActivity extends BaseActivity {

    public interface OnSaveBtnListener {
        void handleSaveBtn();
    }

    private EditTeacherNameFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("姓名");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 首次创建时加入 fragment；重建后由 FragmentManager 恢复，按 TAG 取回
        if (savedInstanceState == null) {
            fragment = EditTeacherNameFragment.newInstance((TeacherProfileModel) getIntent().getSerializableExtra("teacherProfileModel"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, EditTeacherNameFragment.TAG).commit();
        } else {
            fragment = (EditTeacherNameFragment) getSupportFragmentManager().findFragmentByTag(EditTeacherNameFragment.TAG);
        }
        new EditTeacherNamePresenter(fragment);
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
