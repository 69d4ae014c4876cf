/*
 * Shows the classes a student has joined, under a header label holding the student's name from the
 * launching intent. It adds the list fragment on first creation and binds a new presenter to it on
 * every creation. Taps on the name label are passed to the fragment's edit-name popup. Saved names
 * come back through the default EventBus and update the label while the activity is registered,
 * between onCreate and onDestroy.
 */
package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.event.SaveStudentNameEvent;
import com.zenritec.mvp.BaseActivity;

import de.greenrobot.event.EventBus;

public class AllJoinedClassesActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 加载加入过的班级列表
     */
    private AllJoinedClassesFragment allJoinedClassesFragment;
    private OnEditStudentNameActionListener onEditStudentNameActionListener;

    public interface OnEditStudentNameActionListener {
        public void onEditStudentNameAction();
    }

    private TextView tv_studentName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_joined_classes);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        String _studentName = getIntent().getStringExtra("studentName");
        tv_studentName = (TextView) findViewById(R.id.tv_studentName);
        tv_studentName.setText(_studentName);
        tv_studentName.setOnClickListener(this);
        // On a fresh start the fragment is built from the intent's studentId and studentName and
        // added under its TAG. After recreation the fragment manager has already restored it, so
        // it is looked up by that same tag instead of being added a second time.
        if (savedInstanceState == null) {
            allJoinedClassesFragment = AllJoinedClassesFragment.newInstance(getIntent().getStringExtra("studentId"), _studentName);
            onEditStudentNameActionListener = allJoinedClassesFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_contentInner, allJoinedClassesFragment, AllJoinedClassesFragment.TAG);
            transaction.show(allJoinedClassesFragment).commit();
        } else {
            allJoinedClassesFragment = (AllJoinedClassesFragment) getSupportFragmentManager().findFragmentByTag(AllJoinedClassesFragment.TAG);
            onEditStudentNameActionListener = allJoinedClassesFragment;
        }
        // Its constructor hands itself to the fragment through setPresenter, and the fragment
        // reads it in onStart.
        new AllJoinedClassesPresenter(allJoinedClassesFragment,this,getIntent().getStringExtra("studentId"));
        EventBus.getDefault().register(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_studentName:
                // The listener is the fragment itself, so the edit-name popup opens over this
                // window.
                onEditStudentNameActionListener.onEditStudentNameAction();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called by EventBus when the fragment posts a saved name, replacing the header text.
     */
    public void onEvent(SaveStudentNameEvent saveStudentNameEvent){
        tv_studentName.setText(saveStudentNameEvent.studentName);
    }
}
