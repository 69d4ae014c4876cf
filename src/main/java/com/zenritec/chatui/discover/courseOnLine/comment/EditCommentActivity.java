/*
 * Reads four string extras from the launching intent and hosts the comment-editing fragment in
 * R.id.content. On first creation it builds the fragment from those values through newInstance and
 * adds it under its class name as the tag. After recreation it looks that fragment up by the same
 * tag instead of adding it again. In both cases a new EditCommentPresenter is built from the class
 * room id and the fragment, and the activity keeps no reference to it.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.mvp.BaseActivity;

public class EditCommentActivity extends BaseActivity {

    private EditCommentFragemnt editCommentFragemnt;
    private String teacherId;
    private String commentTitle;
    private String classRoomId;
    private String studentIds;//学生id数组


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        teacherId = intent.getStringExtra("teacherId");
        commentTitle = intent.getStringExtra("commentTitle");
        studentIds = intent.getStringExtra("studentIds");
        classRoomId = intent.getStringExtra("classRoomId");

        // A null state means first creation; after recreation the fragment manager restores the
        // fragment itself, so adding it here too would put a second copy in R.id.content.
        if (savedInstanceState == null) {
            editCommentFragemnt = EditCommentFragemnt.newInstance(classRoomId, commentTitle, studentIds, teacherId);
            new EditCommentPresenter(classRoomId, editCommentFragemnt);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.content, editCommentFragemnt, EditCommentFragemnt.class.getName());
            ft.commit();
        } else {
            // This lookup only succeeds because the tag matches the one passed to add in the
            // first-creation branch.
            editCommentFragemnt = (EditCommentFragemnt) getSupportFragmentManager()
                    .findFragmentByTag(EditCommentFragemnt.class.getName());
            new EditCommentPresenter(classRoomId, editCommentFragemnt);
        }
    }
}
