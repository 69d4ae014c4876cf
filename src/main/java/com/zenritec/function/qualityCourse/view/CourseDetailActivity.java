/*
 * Hosts the course detail screen. It adds the root fragment on first creation, finds the existing
 * one by tag after recreation, and then attaches a new presenter to it.
 */
package com.zenritec.function.qualityCourse.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.function.qualityCourse.presenter.CourseDetailPresenter;
import com.zenritec.function.qualityCourse.view.fragments.CourseDetailRootFragmemnt;
import com.zenritec.newfeatures.DataBindingActivity;

public class CourseDetailActivity extends DataBindingActivity {
    private CourseDetailRootFragmemnt courseDetailRootFragmemnt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would make a duplicate; the tag lookup retrieves the restored one.
        if (savedInstanceState == null) {
            courseDetailRootFragmemnt = new CourseDetailRootFragmemnt();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.root_contianer, courseDetailRootFragmemnt, CourseDetailRootFragmemnt.TAG);
            ft.show(courseDetailRootFragmemnt).commit();
        } else {
            courseDetailRootFragmemnt = (CourseDetailRootFragmemnt) getSupportFragmentManager().findFragmentByTag(CourseDetailRootFragmemnt.TAG);
        }

        // The course id is fixed, so every launch loads the same course.
        String courseId = "1876";
        // The presenter is not kept here: its constructor passes itself to the fragment through
        // setPresenter. A new presenter is made on every onCreate, including after recreation.
        new CourseDetailPresenter(courseId,courseDetailRootFragmemnt);
    }
}
