package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.EditTeacherImagePresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.EditTeacherImageFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 编辑老师的精选作品图片：承载 EditTeacherImageFragment，标题栏右侧“保存”交给 fragment 处理。
 */
public class EditTeacherImageActivity extends BaseActivity {

    public interface OnSaveBtnListener {
        void handleSaveBtn();
    }

    private EditTeacherImageFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("精选作品");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 首次创建时加入 fragment；重建后由 FragmentManager 恢复，按 TAG 取回
        if (savedInstanceState == null) {
            fragment = EditTeacherImageFragment.newInstance((TeacherProfileModel) getIntent().getSerializableExtra("teacherProfileModel"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, EditTeacherImageFragment.TAG).commit();
        } else {
            fragment = (EditTeacherImageFragment) getSupportFragmentManager().findFragmentByTag(EditTeacherImageFragment.TAG);
        }
        new EditTeacherImagePresenter(fragment);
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
