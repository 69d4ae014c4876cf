package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.mvp.BaseActivity;

/**
 * 电子班级的上课控制（参数 "classModel"）：让机器人加入班级、更新学习进度、退出班级，指令经 SendCommandActivity 发给机器人。
 */
public class EleClassRemoteControllerActivity extends BaseActivity implements View.OnClickListener {
    private ClassModel classModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_class_remote_controller);
        classModel = (ClassModel) getIntent().getSerializableExtra("classModel");
        ((TextView) findViewById(R.id.tv_title)).setText(classModel == null || TextUtils.isEmpty(classModel.classGradesName) ? "上课控制" : classModel.classGradesName);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_joinClass).setOnClickListener(this);
        findViewById(R.id.tv_updateProgress).setOnClickListener(this);
        findViewById(R.id.tv_quitClass).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String cmd = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.tv_joinClass:
                cmd = CommandGeneratorKt.joinClassCommand(classModel.id);
                break;
            case R.id.tv_updateProgress:
                cmd = CommandGeneratorKt.updateCourseLearningProgressCommand(classModel.id);
                break;
            case R.id.tv_quitClass:
                cmd = CommandGeneratorKt.quitClassCommand(classModel.id);
                break;
        }
        if (cmd != null) {
            SendCommandActivity.Companion.navigate(this, null, cmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(this));
        }
    }
}
