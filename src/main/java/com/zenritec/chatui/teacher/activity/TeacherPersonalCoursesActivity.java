/*
 * Shows a TeacherPersonalCoursesFragment built from the optional "selectedCourses" list extra,
 * passing null to newInstance when the extra is absent. A fresh start adds the fragment under its
 * TAG, and a recreated activity fetches the restored one by that tag. It then attaches a
 * TeacherPersonalCoursesPresenter with the current teacher's id as a string, read from
 * QuasaraApplication.user.teacher, so the user and the teacher must already be set before this
 * screen opens. Taps on tv_add reach the fragment through OnComfirmBtnClickListener.
 */
package com.zenritec.chatui.teacher.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.teacher.fragment.TeacherPersonalCoursesFragment;
import com.zenritec.chatui.teacher.model.CourseModel;
import com.zenritec.chatui.teacher.presenter.TeacherPersonalCoursesPresenter;
import com.zenritec.mvp.BaseActivity;

import java.util.List;

public class TeacherPersonalCoursesActivity extends BaseActivity {
    private TeacherPersonalCoursesFragment teacherPersonalCoursesFragment;
    private OnComfirmBtnClickListener onComfirmBtnClickListener;
    /**
     * This is a separate type from CoursePackageActivity's listener of the same shape, so the
     * fragment must implement this one to be assigned below.
     */
    public interface OnComfirmBtnClickListener{
        void handleConfirmBtnClick();
    }
    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        if(arg0==null){
            List<CourseModel> selectedCourses = null;
            if(getIntent().getSerializableExtra("selectedCourses")!=null){
                // The raw List cast does not check the elements, so a wrong element type would
                // only fail later where a CourseModel is read.
                selectedCourses = (List) getIntent().getSerializableExtra("selectedCourses");}
            teacherPersonalCoursesFragment =TeacherPersonalCoursesFragment.newInstance(selectedCourses);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_wrapper, teacherPersonalCoursesFragment, TeacherPersonalCoursesFragment.TAG);
            fragmentTransaction.commit();
        }else{
            teacherPersonalCoursesFragment = (TeacherPersonalCoursesFragment) getSupportFragmentManager().findFragmentByTag(TeacherPersonalCoursesFragment.TAG);
        }
        onComfirmBtnClickListener = teacherPersonalCoursesFragment;
        // The id is turned into text for the presenter; an id of 42 becomes "42".
        new TeacherPersonalCoursesPresenter(teacherPersonalCoursesFragment, String.valueOf(QuasaraApplication.user.teacher.id));
        // The shared title bar hides 添加 on the pages that don't use it; this page shows it.
        findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComfirmBtnClickListener.handleConfirmBtnClick();
            }
        });
        configSideBar("返回","商品信息");
    }
}
