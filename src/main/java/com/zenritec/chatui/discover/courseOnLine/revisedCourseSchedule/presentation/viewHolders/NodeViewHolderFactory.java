/*
 * Creates the view holder for a schedule-tree row by inflating the layout that matches the view
 * type, without attaching it to the parent: 1 is a class-grade header, 2 a main course and 3 a
 * sub-course.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.viewHolders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolderFactory;

public class NodeViewHolderFactory implements BaseNodeViewHolderFactory {

    @Override
    public BaseNodeViewHolder getNodeViewHolder(ViewGroup parent, int viewType) {
        BaseNodeViewHolder nodeViewHolder = null;
        switch (viewType) {
            case 1:
                nodeViewHolder = new ClassGradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_title, parent, false));
                break;
            case 2:
                nodeViewHolder = new MainCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_course, parent, false));
                break;
            case 3:
                nodeViewHolder = new SubCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_course, parent, false));
                break;
        }
        // Any other view type falls through the switch and returns null.
        return nodeViewHolder;
    }
}
