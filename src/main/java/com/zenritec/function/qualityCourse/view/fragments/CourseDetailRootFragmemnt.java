/*
 * The view side of the course detail contract. Once its view exists it asks the presenter to load,
 * shows a loading page, and then either binds the model and builds two tabs or shows a failure
 * indicator. mPresenter is inherited and must be set before onViewCreated runs.
 */
package com.zenritec.function.qualityCourse.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.base.BaseFragment;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.CoursedetailFragmentBinding;
import com.zenritec.function.qualityCourse.contracts.CourseDetailContract;
import com.zenritec.function.qualityCourse.model.CourseDetailModel;
import com.google.android.material.tabs.TabLayout;

public class CourseDetailRootFragmemnt extends BaseFragment implements CourseDetailContract.ICourseDetailView {

    public static final String TAG = CourseDetailRootFragmemnt.class.getSimpleName();
    private CoursedetailFragmentBinding coursedetailFragmentBinding;
    private ViewPager vp_content;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        coursedetailFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.coursedetail_fragment, container, false);
        //find tablayout and viewPager
        vp_content = (ViewPager) coursedetailFragmentBinding.getRoot().findViewById(R.id.vp_content);
        tabLayout = (TabLayout) coursedetailFragmentBinding.getRoot().findViewById(R.id.tabLayout);
        return coursedetailFragmentBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // commit is asynchronous, so this runs after the activity's onCreate has created the
        // presenter and set it here.
        mPresenter.launch();
    }

    @Override
    public void onLoadingCourseDetail() {
        displayLoadingPage();
    }

    @Override
    public void onLoadCourseDetailSuccess(CourseDetailModel courseDetailModel) {
        showContent();

        coursedetailFragmentBinding.setVariable(3, courseDetailModel);
        // A new adapter is set on each success. FragmentPagerAdapter creates pages on demand
        // through getItem: position 0 shows sections, 1 shows the illustration, and any other
        // position falls back to sections, though getCount allows only two.
        vp_content.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return SectionFragment.newInstance();
                    case 1:
                        return CourseIllustrationFragemnt.newInstance();
                    default:
                        return SectionFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come out as "Tab0" and "Tab1".
                return "Tab" + position;
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds tabs from the adapter's getPageTitle, so it has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(vp_content);
    }

    @Override
    public void onLoadCourseDetailFail(int errorType) {
        displayFailIndicator(errorType);
    }
}
