/*
 * Hosts two child list fragments in one container, the basic course list and the student course
 * schedule list, and switches between them with two tabs. On first creation it adds both children
 * under their TAGs, and after recreation it finds them again by those tags. In both cases a fresh
 * presenter is built for each child. As a view of its own contract it receives a loading result:
 * an empty or failed result leaves only the schedule list visible and hides the tab bar, and a
 * non-empty result shows the basic list with the tabs. Tab clicks change which child is visible
 * and restyle the labels and indicators.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.CourseVesselContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters.BasicCoursePresenter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters.StuCourseSchedulePresenter;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.BaseFragment;

import java.util.List;

/**
 * 课程表容器
 */

public class CourseVesselFragment extends BaseFragment implements CourseVesselContract.ICourseVesselView, View.OnClickListener {


    public static final String TAG = CourseVesselFragment.class.getSimpleName();
    private StuCourseSchedulesListFragment stuCourseSchedulesListFragment;
    private BasicCourseListFragment basicCourseListFragment;
    private TextView tv_tab_basic, tv_tab_alive;
    private View v_alive_indicator, v_basic_indicator;
    private String stuId;
    private String stuName;
    private UserModel.Student student;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle from newInstance. The id, name and student are passed on
        // to both children and both presenters.
        this.stuId = getArguments().getString("stuId");
        this.stuName=getArguments().getString("stuName");
        this.student = ((UserModel.Student) getArguments().getSerializable("student"));
        System.out.println();
    }


    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_vessel, null, false);
        tv_tab_basic = (TextView) contentView.findViewById(R.id.tv_tab_basic);
        tv_tab_basic.setOnClickListener(this);
        v_basic_indicator = contentView.findViewById(R.id.v_basic_indicator);

        tv_tab_alive = (TextView) contentView.findViewById(R.id.tv_tab_alive);
        tv_tab_alive.setOnClickListener(this);
        v_alive_indicator= contentView.findViewById(R.id.v_alive_indicator);

        ll_tabs= (LinearLayout) contentView.findViewById(R.id.ll_tabs);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
        // A null bundle means first creation, so both children are added here. After a restore the
        // FragmentManager has already recreated them, so they are looked up by tag instead of
        // being added a second time.
        if (savedInstanceState == null) {
            basicCourseListFragment = BasicCourseListFragment.newInstance(stuId,stuName,student);
            stuCourseSchedulesListFragment = StuCourseSchedulesListFragment.newInstance(stuId,stuName,student);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.fl_rv_actual_view_holder, basicCourseListFragment, BasicCourseListFragment.TAG);
            ft.add(R.id.fl_rv_actual_view_holder, stuCourseSchedulesListFragment, StuCourseSchedulesListFragment.TAG);
            // Both children share one frame and both stay visible until onSuccess, onFail or a tab
            // click hides one of them.
            ft.commit();
        } else {
            basicCourseListFragment = (BasicCourseListFragment) getChildFragmentManager().findFragmentByTag(BasicCourseListFragment.TAG);
            stuCourseSchedulesListFragment = (StuCourseSchedulesListFragment) getChildFragmentManager().findFragmentByTag(StuCourseSchedulesListFragment.TAG);
        }
        // Runs on every view creation, including after a restore, so each child, whether new or
        // restored, gets a presenter built with the current activity.
        new BasicCoursePresenter(basicCourseListFragment, stuId,student,getActivity());
        new StuCourseSchedulePresenter(stuCourseSchedulesListFragment, stuId,student,getActivity());

    }


    @Override
    public void onStartRetrieveBasicCourses() {
        // Only the full-page loading view is used here, because the container has no rows of its
        // own to keep on screen.
        displayLoadingPage();
    }

    @Override
    public void onFail(String errorType) {
        // A failure is handled exactly like an empty result: the schedule list is shown and the
        // tabs are hidden.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
                // commitAllowingStateLoss lets the swap go through even if this callback arrives
                // after the state was saved. The cost is that this visibility change may be
                // missing from the saved state.
                getChildFragmentManager().beginTransaction().show(stuCourseSchedulesListFragment).hide(basicCourseListFragment).commitAllowingStateLoss();
                ll_tabs.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSuccess(final List<INode> classGrades) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
                // A null or empty list means there are no basic courses, so the tab bar is hidden
                // and only the schedule list can be reached.
                if (classGrades == null || classGrades.size() == 0) {
                    getChildFragmentManager().beginTransaction().show(stuCourseSchedulesListFragment).hide(basicCourseListFragment).commitAllowingStateLoss();
                    ll_tabs.setVisibility(View.GONE);
                } else {
                    getChildFragmentManager().beginTransaction().show(basicCourseListFragment).hide(stuCourseSchedulesListFragment).commitAllowingStateLoss();
                    // With basic courses present, the basic list is shown first and the tabs
                    // become visible.
                    ll_tabs.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private LinearLayout ll_tabs;

    /**
     * Packs the same three arguments that onCreate reads back and passes on to both children.
     */
    public static CourseVesselFragment newInstance(String stuId, String stuName,UserModel.Student student) {
        CourseVesselFragment courseVesselFragment = new CourseVesselFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stuId", stuId);
        bundle.putString("stuName", stuName);
        bundle.putSerializable("student",student);
        courseVesselFragment.setArguments(bundle);
        return courseVesselFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_basic:
                // Tab clicks use plain commit, which throws if the state has already been saved.
                // The result callbacks use commitAllowingStateLoss instead.
                getChildFragmentManager().beginTransaction().show(basicCourseListFragment).hide(stuCourseSchedulesListFragment).commit();
                switchTabStyle(R.id.tv_tab_basic);
                break;

            case R.id.tv_tab_alive:
                getChildFragmentManager().beginTransaction().show(stuCourseSchedulesListFragment).hide(basicCourseListFragment).commit();
                switchTabStyle(R.id.tv_tab_alive);
                break;
        }
    }

    /**
     * The active tab gets the highlight colour and a visible indicator. The other tab gets gray
     * text and an INVISIBLE indicator, which keeps its layout space so the tabs do not shift. Ids
     * that match neither tab change nothing.
     */
    private void switchTabStyle(int tabId) {
        switch (tabId) {
            case R.id.tv_tab_basic:
                tv_tab_basic.setTextColor(Color.parseColor("#ff9d1C"));
                v_basic_indicator.setVisibility(View.VISIBLE);

                tv_tab_alive.setTextColor(ContextCompat.getColor(tv_tab_alive.getContext(), R.color.textColorGray));
                v_alive_indicator.setVisibility(View.INVISIBLE);
                break;

            case R.id.tv_tab_alive:
                tv_tab_basic.setTextColor(ContextCompat.getColor(tv_tab_basic.getContext(), R.color.textColorGray));
                v_basic_indicator.setVisibility(View.INVISIBLE);

                tv_tab_alive.setTextColor(Color.RED);
                v_alive_indicator.setVisibility(View.VISIBLE);
                break;
        }
    }

}
