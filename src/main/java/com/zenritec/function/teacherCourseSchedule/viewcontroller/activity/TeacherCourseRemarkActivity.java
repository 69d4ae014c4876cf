/*
 * Hosts the course remark fragment in a title-bar layout and forwards the save button to it.
 * onCreate reads a course id and a remark model from the intent. It adds a new fragment under its
 * tag on first creation, or finds the restored one by that tag. It then pairs the fragment with a
 * presenter and stores it as the save listener.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel;
import com.zenritec.chatui.courseGenerator.presentation.presenter.TeacherCourseRemarkPresenter;
import com.zenritec.function.teacherCourseSchedule.viewcontroller.TeacherCourseRemarkFragment;
import com.zenritec.mvp.BaseActivity;

public class TeacherCourseRemarkActivity extends BaseActivity {


    private TeacherCourseRemarkFragment teacherCourseRemarkFragment;

    /**
     * The fragment is stored in a field of this type, so it must implement this interface.
     */
    public interface OnSaveBtnListener {
        void handleSaveBtn();
    }

    private OnSaveBtnListener onSaveBtnListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.zenritec.chatui.R.layout.activity_containing_titlebar_label_within);

        int courseId = getIntent().getIntExtra("courseId", 0);
        // Missing extras give a courseId of 0 and a null model.
        TeacherCourseRemarkModel courseRemarkModel = (TeacherCourseRemarkModel) getIntent().getSerializableExtra("courseRemarkModel");

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // here would stack a second copy in the container.
        if(savedInstanceState==null){
            teacherCourseRemarkFragment = TeacherCourseRemarkFragment.newInstance(courseRemarkModel, courseId);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.add(com.zenritec.chatui.R.id.container, teacherCourseRemarkFragment, TeacherCourseRemarkFragment.TAG);
            transaction.show(teacherCourseRemarkFragment).commit();


        }else{
            teacherCourseRemarkFragment = (TeacherCourseRemarkFragment) getSupportFragmentManager().findFragmentByTag(TeacherCourseRemarkFragment.TAG);

        }

        // the presenter binds itself to the fragment view
        new TeacherCourseRemarkPresenter(teacherCourseRemarkFragment);

        onSaveBtnListener = teacherCourseRemarkFragment;

        findViewById(com.zenritec.chatui.R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveBtnListener.handleSaveBtn();
            }
        });

        showTitlBar();
        configSideBar("返回","课堂备注");


    }


}
