/*
 * Shows a CoursePackageListFragment in fl_wrapper. On a fresh start it adds a new fragment under
 * its TAG, and after recreation it reuses the instance restored under that tag. It then attaches a
 * CoursePackagesListPresenter to whichever instance it holds, shows the title bar and gives it the
 * back label and the 商品列表 title.
 */
package com.zenritec.chatui.teacher.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.teacher.fragment.CoursePackageListFragment;
import com.zenritec.chatui.teacher.presenter.CoursePackagesListPresenter;
import com.zenritec.mvp.BaseActivity;

public class CoursePackagesListActivity extends BaseActivity {
    private CoursePackageListFragment coursePackageListFragment;
    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        if(arg0 == null){
            coursePackageListFragment = new CoursePackageListFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_wrapper, coursePackageListFragment, CoursePackageListFragment.TAG);
            fragmentTransaction.commit();
        }else{
            coursePackageListFragment = (CoursePackageListFragment) getSupportFragmentManager().findFragmentByTag(
                    CoursePackageListFragment.TAG);
        }
        // Sits outside the if/else, so a restored fragment also gets a presenter.
        new CoursePackagesListPresenter(coursePackageListFragment);
        showTitlBar();
        configSideBar("返回","商品列表");
    }


}
