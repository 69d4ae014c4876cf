/*
 * Hosts the personal comment-template list. On a fresh launch it builds the fragment from the
 * intent's `comments` list and `teacherId`, pairs it with a new presenter and adds it to the
 * right-hand container, tagged with its class name. After recreation it finds the restored
 * fragment by that tag and builds a new presenter around it, so the fragment is never added twice.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.mvp.BaseActivity;

import java.util.ArrayList;

public class PersonalCommentTemplatesActivity extends BaseActivity {
    private PersonalCommentTemplatesFragment personalCommentTemplatesFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<CommentTemplateModel> comments = intent.getParcelableArrayListExtra("comments");
        if (savedInstanceState == null) {
            personalCommentTemplatesFragment = PersonalCommentTemplatesFragment.newInstance(comments,intent.getStringExtra("teacherId"));
            new PersonalCommentTemplatesPresenter(personalCommentTemplatesFragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_container_right, personalCommentTemplatesFragment, PersonalCommentTemplatesFragment.class.getName());
            transaction.show(personalCommentTemplatesFragment).commit();
        } else {
            // The fragment manager has already restored the fragment, so only the presenter, which
            // is not kept across recreation here, needs rebuilding.
            personalCommentTemplatesFragment = (PersonalCommentTemplatesFragment) getSupportFragmentManager()
                    .findFragmentByTag(PersonalCommentTemplatesFragment.class.getName());
            new PersonalCommentTemplatesPresenter(personalCommentTemplatesFragment);
        }
    }
}
