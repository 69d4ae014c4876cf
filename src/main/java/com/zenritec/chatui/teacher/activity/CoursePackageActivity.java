/*
 * Shows one CoursePackageFragment in the fl_wrapper container, seeded with the CoursePackageModel
 * from the "coursePackageModel" extra when the caller sends one. On a fresh start the activity
 * builds the fragment and adds it under its TAG. After recreation it looks up the restored
 * instance by that tag instead. Either way it attaches a CoursePackagePresenter to the fragment
 * and forwards taps on the tv_add title-bar view to the fragment through
 * OnComfirmBtnClickListener.
 */
package com.zenritec.chatui.teacher.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.teacher.fragment.CoursePackageFragment;
import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.chatui.teacher.presenter.CoursePackagePresenter;
import com.zenritec.mvp.BaseActivity;

public class CoursePackageActivity extends BaseActivity {
    private CoursePackageFragment courseCommodityFragment;
    private OnComfirmBtnClickListener onComfirmBtnClickListener;

    /**
     * The fragment is assigned to a field of this type, so CoursePackageFragment must implement it
     * for the activity to compile.
     */
    public interface OnComfirmBtnClickListener{
        void handleConfirmBtnClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_containing_titlebar_label_within);
        // A null bundle means a fresh start. After recreation the FragmentManager has already
        // restored the fragment, so adding it again would stack a second copy under the same tag.
        if(arg0==null){
            if(getIntent().getSerializableExtra("coursePackageModel")!=null){
                courseCommodityFragment=CoursePackageFragment.newInstance((CoursePackageModel) getIntent().getSerializableExtra("coursePackageModel"));
            }else{
                courseCommodityFragment = new CoursePackageFragment();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_wrapper,courseCommodityFragment,CoursePackageFragment.TAG);
            fragmentTransaction.commit();
        }else{
            courseCommodityFragment = (CoursePackageFragment) getSupportFragmentManager().findFragmentByTag(CoursePackageFragment.TAG);
        }
        // Runs after both branches, so the tap handler always targets the fragment instance that
        // is actually shown.
        onComfirmBtnClickListener= courseCommodityFragment;
        new CoursePackagePresenter(courseCommodityFragment);
        // The shared title bar hides 添加 on the pages that don't use it; this page shows it.
        findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComfirmBtnClickListener.handleConfirmBtnClick();
            }
        });
        configSideBar("返回","添加课程包");
    }
}
