/*
 * Shows the course bundle as an expandable tree inside a vertical RecyclerView with a gray
 * background. The adapter is built once over this fragment's own nodes list. displayCourseBundle
 * later adds into that same list instance and notifies the adapter. Loading and error states go
 * through BaseFragment's page helpers. Delivered data and error updates are posted to the UI
 * thread through the host activity.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.contracts.CourseBundleContract;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.view.TreeViewAdapter;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.NodeViewHolderFactory;
import com.zenritec.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseBundleFragment extends BaseFragment implements CourseBundleContract.ICourseBundleView {

    /**
     * The activity adds and later looks up this fragment by this tag. Changing it would break
     * lookup after recreation.
     */
    public static final String TAG = CourseBundleFragment.class.getSimpleName();

    private RecyclerView rv_courses;
    /**
     * The adapter holds this very list, so it must be changed in place and never reassigned, or
     * new data would not reach the screen.
     */
    private List<INode> nodes = new ArrayList<>();
    private TreeViewAdapter treeViewAdapter;
    @Override
    public View createContentView() {
        rv_courses = new RecyclerView(getActivity());
        rv_courses.setBackgroundColor(getActivity().getResources().getColor(R.color.textColorGray));
        rv_courses.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // NodeViewHolderFactory supplies the per-node row holders for the tree adapter.
        treeViewAdapter = new TreeViewAdapter(nodes, new NodeViewHolderFactory());
        rv_courses.setAdapter(treeViewAdapter);
        return rv_courses;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the side bar title once the view exists.
        configSideBar("课程包");
    }

    @Override
    public void onStartRetrieveCourseBundle() {
        displayLoadingPage();
    }

    @Override
    public void onRetrieveCourseBundleFail(final String errorType) {
        // A null activity means the fragment is detached, so the error is dropped instead of
        // touching views.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleErrorCase(errorType, DisplayOption.Page);
            }
        });
    }

    @Override
    public void displayCourseBundle(final List<INode> nodes) {
        // Same detached check as for failures. Results that arrive after detach are ignored.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switches from the loading page to the content view before the list is filled.
                showContent();
                // 无课程时转换结果为null
                if (nodes != null)
                    CourseBundleFragment.this.nodes.addAll(nodes);
                // Items are appended to the existing list rather than replacing it, and this
                // notify is what makes the RecyclerView redraw the new tree.
                treeViewAdapter.notifyDataSetChanged();
            }
        });
    }
}
