/*
 * Hosts the student-picking fragment and pairs it with a new PickStudentToCommentPresenter. The
 * classRoomId and teacherId values come from the launching intent. On first creation it builds the
 * fragment and adds it to ll_container under its class-name tag. On recreation it looks the
 * fragment up by that same tag instead.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseActivity;

public class PickStudentToCommentActivity extends BaseActivity {
    private PickStudentToCommentFragemnt pickStudentToCommentFragemnt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String classRoomId = getIntent().getStringExtra("classRoomId");
        String teacherId = getIntent().getStringExtra("teacherId");
        // The fragment is built only on first creation. After recreation the fragment manager
        // restores the fragment under its class-name tag and a new presenter is attached to it.
        if (savedInstanceState == null){
            PickStudentToCommentFragemnt pickStudentFrag = pickStudentToCommentFragemnt = PickStudentToCommentFragemnt.newInstance(classRoomId, teacherId);
            // No field keeps the presenter. Its constructor hands itself to the fragment through
            // setPresenter.
            new PickStudentToCommentPresenter(classRoomId, pickStudentFrag);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag used here must match the one used in the findFragmentByTag lookup, or the
            // lookup after recreation finds nothing.
            transaction.add(R.id.ll_container,pickStudentFrag,PickStudentToCommentFragemnt.class.getName());
            transaction.show(pickStudentFrag).commit();
        } else {
            pickStudentToCommentFragemnt = (PickStudentToCommentFragemnt) getSupportFragmentManager()
                    .findFragmentByTag(PickStudentToCommentFragemnt.class.getName());
            new PickStudentToCommentPresenter(classRoomId, pickStudentToCommentFragemnt);
        }
    }
}
