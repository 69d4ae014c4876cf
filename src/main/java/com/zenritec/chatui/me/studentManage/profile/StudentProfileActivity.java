/*
 * Hosts the student profile screen. The left title button closes the screen and the right button
 * asks the fragment to validate and save. The launching intent's "add_student_option" and
 * "student" extras go into the fragment's arguments. A StudentProfilePresenter is built around
 * that fragment every time the activity is created.
 */
package com.zenritec.chatui.me.studentManage.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.BaseActivity;

public class StudentProfileActivity extends BaseActivity {
    private StudentProfileFragment studentProfileFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        ((TextView)findViewById(R.id.mid_text)).setText("学生");
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The field is assigned later in onCreate, before any click can be delivered.
            studentProfileFragment.handleSaveBtnClick();
            }
        });

        Intent intent = getIntent();
        // Only a first launch adds the fragment. After recreation the FragmentManager has already
        // restored it, so it is looked up by TAG instead of being added a second time.
        if(null == savedInstanceState){
            // A missing option extra becomes -1, which the fragment handles like any value other
            // than 1 or 2.
            studentProfileFragment = StudentProfileFragment.newInstance(intent.getIntExtra("add_student_option",-1),(UserModel.Student) intent.getSerializableExtra("student"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_contentHolder,studentProfileFragment,StudentProfileFragment.TAG);
            transaction.commit();
        }else{
            studentProfileFragment = (StudentProfileFragment) getSupportFragmentManager().findFragmentByTag(StudentProfileFragment.TAG);
        }
        new StudentProfilePresenter(studentProfileFragment);

    }
    public interface OnSaveBtnClickListener{

    }
}
