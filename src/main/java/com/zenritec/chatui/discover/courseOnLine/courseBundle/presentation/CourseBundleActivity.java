/*
 * Hosts the course bundle screen. On a fresh start it adds a new CourseBundleFragment to the
 * chat_frame container under the fragment's TAG. After recreation it reuses the fragment the
 * manager restored under that tag.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.presenters.CourseBundlePresenter;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.CourseBundleFragment;
import com.zenritec.mvp.BaseActivity;

public class CourseBundleActivity extends BaseActivity {
    private CourseBundleFragment courseBundleFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState==null){
            courseBundleFragment = new CourseBundleFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.chat_frame,courseBundleFragment,CourseBundleFragment.TAG);
            ft.show(courseBundleFragment).commit();
        }else{
            courseBundleFragment = (CourseBundleFragment) getSupportFragmentManager()
                    .findFragmentByTag(CourseBundleFragment.TAG);
        }
        // This runs on every onCreate, recreation included, because the constructor hands the
        // presenter to the fragment through setPresenter.
        new CourseBundlePresenter(courseBundleFragment);

    }
}
