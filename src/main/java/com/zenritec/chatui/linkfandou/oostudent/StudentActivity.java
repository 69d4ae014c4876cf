/*
 * Hosts the student-choosing screen. It fills in the header text, puts a StudentFragment into the
 * framelayout container and connects a StudentPresenter to it. The back button finishes the
 * activity, and the add button forwards to the fragment.
 */
package com.zenritec.chatui.linkfandou.oostudent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseActivity;

public class StudentActivity extends BaseActivity implements View.OnClickListener{
    private StudentFragment studentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("选择学生");
        TextView header_back = findViewById(R.id.header_back);
        header_back.setText("返回");
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.student_list_btn_add).setOnClickListener(this);
        // On first creation the fragment is added under StudentFragment.TAG. After recreation the
        // fragment manager has already restored it, so it is looked up by that tag instead of
        // being added a second time.
        if (savedInstanceState ==null){
            studentFragment = new StudentFragment();
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.framelayout, studentFragment,StudentFragment.TAG).commit();
        }else {
            studentFragment  = (StudentFragment) getSupportFragmentManager().findFragmentByTag(StudentFragment.TAG);
        }
        // A new presenter is built on every onCreate, including after recreation, and is not
        // stored here. Its constructor calls setPresenter on the fragment, which is what links the
        // two.
        new StudentPresenter(studentFragment, QuasaraApplication.user.studentList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.student_list_btn_add:
                // Relies on studentFragment being set in onCreate, either as the new instance or
                // the one found by tag.
                studentFragment.handleAddStudentActionBtnClick();
                break;

        }

    }
    public interface  OnAddStudentActionBtnClickListener{
     }
}
