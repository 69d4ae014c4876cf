package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.EditCoursePresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.EditCourseNavFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 新建课程：承载 EditCourseNavFragment（封面、名称、简介），标题栏右侧“保存”交给 fragment，保存后进入备课页。
 */
public class EditCourseNavActivity extends BaseActivity {

    public interface OnSaveBtnClickListener {
        void handleSaveBtnClickAction();
    }

    private EditCourseNavFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("新建课程");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 首次创建时加入 fragment；重建后由 FragmentManager 恢复，按 TAG 取回
        if (savedInstanceState == null) {
            fragment = new EditCourseNavFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, EditCourseNavFragment.TAG).commit();
        } else {
            fragment = (EditCourseNavFragment) getSupportFragmentManager().findFragmentByTag(EditCourseNavFragment.TAG);
        }
        new EditCoursePresenter(fragment);
        TextView labelAtRight = (TextView) findViewById(R.id.labelAtRight);
        labelAtRight.setText("保存");
        labelAtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.handleSaveBtnClickAction();
            }
        });
    }
}
