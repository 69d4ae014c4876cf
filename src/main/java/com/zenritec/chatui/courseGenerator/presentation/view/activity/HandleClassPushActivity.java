package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.presenter.ClassListToPushPresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.ClassListToPushFragment;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseActivity;

/**
 * 把课堂（参数 "course"）推送到班级：承载 ClassListToPushFragment，列出当前老师的班级供勾选并选择启动方式。
 * 没有老师身份时无班级可推送，提示后关闭。
 */
public class HandleClassPushActivity extends BaseActivity {
    private ClassListToPushFragment classListToPushFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int teacherId = QuasaraApplication.user != null && QuasaraApplication.user.teacher != null ? QuasaraApplication.user.teacher.id : 0;
        if (teacherId <= 0) {
            GlobalToast.showFailureToast(this, "暂无班级可供推送");
            finish();
            return;
        }
        if (savedInstanceState == null) {
            classListToPushFragment = ClassListToPushFragment.newInstance((PrepareLessonResultModel) getIntent().getSerializableExtra("course"), teacherId);
            getSupportFragmentManager().beginTransaction().add(R.id.container, classListToPushFragment, ClassListToPushFragment.TAG).commit();
        } else {
            classListToPushFragment = (ClassListToPushFragment) getSupportFragmentManager().findFragmentByTag(ClassListToPushFragment.TAG);
        }
        new ClassListToPushPresenter(classListToPushFragment, teacherId);
    }
}
