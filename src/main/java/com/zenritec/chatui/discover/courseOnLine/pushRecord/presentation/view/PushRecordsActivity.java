package com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.presenter.PushRecordPresenter;
import com.zenritec.mvp.BaseActivity;

/**
 * 一台机器人的推送记录（参数 "epal_id"、"userId"）：承载 PushRecordsFragment，标题栏右侧“清空”清除全部记录。
 */
public class PushRecordsActivity extends BaseActivity {
    private PushRecordsFragment pushRecordsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        ((TextView) findViewById(R.id.tv_localsidebar_curtitle)).setText("推送记录");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String epalId = getIntent().getStringExtra("epal_id");
        final String userId = getIntent().getStringExtra("userId");
        if (savedInstanceState == null) {
            pushRecordsFragment = new PushRecordsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, pushRecordsFragment, PushRecordsFragment.TAG).commit();
        } else {
            pushRecordsFragment = (PushRecordsFragment) getSupportFragmentManager().findFragmentByTag(PushRecordsFragment.TAG);
        }
        new PushRecordPresenter(epalId, userId, pushRecordsFragment);
        TextView labelAtRight = (TextView) findViewById(R.id.labelAtRight);
        labelAtRight.setText("清空");
        labelAtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushRecordsFragment.clearPushRecords(epalId, userId);
            }
        });
    }
}
