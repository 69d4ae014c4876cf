/*
 * Hosts the class detail screen by reading the launch extras (names, ids, an optional serialized
 * student and a class type). It adds a new detail fragment with those values on a fresh launch, or
 * finds the restored one by tag after recreation. On every creation it builds a
 * VirtualClassPresenter from the same values plus the fragment and this activity.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.BaseActivity;

/*
二次在线课程，虚拟班级界面,点击在线课程的虚拟班级后
 */
public class VirtualClassDetailActivity extends BaseActivity {
    private VirtualClassDetailFragment virtualClassFragment;
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent=getIntent();
        String virtualClassName=intent.getStringExtra("virtualClassName");
        String stuId=intent.getStringExtra("stuId");
        String stuName=intent.getStringExtra("stuName");
        // Stays null when the launching intent carries no student extra.
        UserModel.Student student=null;
        if(intent.getSerializableExtra("student")!=null){
            student=(UserModel.Student)intent.getSerializableExtra("student");
        }
        String classGradeId=intent.getStringExtra("classGradeId");
        // Defaults to -1 when the extra is absent; the fragment sets a courseType extra only for
        // types 1 and 3, so -1 sets none.
        int classGradeType=intent.getIntExtra("classGradeType",-1);
        // The fragment manager re-adds the fragment by itself after recreation, so adding it again
        // here would stack a second copy; it is fetched by the same simple-name tag it was added
        // with.
        if(savedInstanceState==null) {
            virtualClassFragment =
                VirtualClassDetailFragment.newInstance(virtualClassName, stuId, stuName, student,classGradeId,classGradeType);
            FragmentManager manager=getSupportFragmentManager();
            FragmentTransaction transaction=manager.beginTransaction();
            transaction.add(R.id.fl_container, virtualClassFragment, VirtualClassDetailFragment.class.getSimpleName());
            transaction.commit();
        }else{
            virtualClassFragment =
                (VirtualClassDetailFragment) getSupportFragmentManager().findFragmentByTag(VirtualClassDetailFragment.class.getSimpleName());
        }
        // Runs on both branches, so a restored fragment also gets a fresh presenter; the reference
        // is not kept here.
        new VirtualClassPresenter(virtualClassFragment,student,stuId,virtualClassName,classGradeId,classGradeType,this);


    }

}
