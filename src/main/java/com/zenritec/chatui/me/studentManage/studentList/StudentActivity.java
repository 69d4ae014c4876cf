/*
 * Hosts the student list screen: it fills in the title bar, places a StudentFragment in
 * friend_list_frame and attaches a StudentPresenter to it. A click on the add text is forwarded to
 * the fragment, and a click on the back text closes the activity.
 */
package com.zenritec.chatui.me.studentManage.studentList;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseActivity;

public class StudentActivity extends BaseActivity implements View.OnClickListener {
    private StudentFragment studentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide title_content, title_back_txt, title_add_txt and
        // friend_list_frame, since each is looked up and used without a null check.
        this.setContentView(R.layout.activity_student_list);
        ((TextView) this.findViewById(R.id.title_content)).setText("学生管理");
        ((TextView) this.findViewById(R.id.title_back_txt)).setText("返回");

        this.findViewById(R.id.title_back_txt).setOnClickListener(this);
        this.findViewById(R.id.title_add_txt).setOnClickListener(this);

        // On recreation, reuse the fragment restored by the fragment manager.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            studentFragment = new StudentFragment();
            transaction.add(R.id.friend_list_frame, studentFragment, StudentFragment.TAG);
            transaction.commit();
        } else {
            studentFragment = (StudentFragment) this.getSupportFragmentManager().findFragmentByTag(StudentFragment.TAG);
        }
        // A new presenter is made on every onCreate, recreation included, and attaches itself to
        // the fragment through setPresenter. QuasaraApplication.user must already be set at this
        // point.
        new StudentPresenter(studentFragment, QuasaraApplication.user.studentList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_add_txt) {
            // Adding a student is left entirely to the fragment. The activity keeps no student
            // state of its own.
            studentFragment.handleAddStudentActionBtnClick();
        } else if (id == R.id.title_back_txt) {
            this.finish();
        }

    }

    /**
     * The contract the fragment fulfils for the title bar's add button.
     */
    public interface OnAddStudentActionBtnClickListener {
        void handleAddStudentActionBtnClick();
    }
}
