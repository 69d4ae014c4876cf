package com.zenritec.chatui.courseGenerator.presentation.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.courseGenerator.presentation.presenter.ClassProfilePresenter;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.ClassProfileFragment;
import com.zenritec.mvp.BaseActivity;

/**
 * 班级详情（新建或修改班级）：承载 ClassProfileFragment，参数 "class" 为班级（新建时为空的 ClassModel），
 * 保存后由 fragment 以 "class" 回传结果。fragment 自带返回和标题。
 */
public class ClassProfileActivity extends BaseActivity {
    private ClassProfileFragment classProfileFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClassModel classModel = (ClassModel) getIntent().getSerializableExtra("class");
        if (classModel == null) classModel = new ClassModel();
        if (savedInstanceState == null) {
            classProfileFragment = ClassProfileFragment.newInstance(classModel);
            getSupportFragmentManager().beginTransaction().add(R.id.container, classProfileFragment, ClassProfileFragment.TAG).commit();
        } else {
            classProfileFragment = (ClassProfileFragment) getSupportFragmentManager().findFragmentByTag(ClassProfileFragment.TAG);
        }
        // 已有封面作为默认封面地址
        new ClassProfilePresenter(classProfileFragment, classModel.cover);
    }
}
