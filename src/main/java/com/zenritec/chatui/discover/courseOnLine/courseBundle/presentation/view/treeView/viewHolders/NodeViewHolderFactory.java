/*
 * Maps a node level, received as view type, to a holder inflated from that level's row layout: 1
 * gives the class grade title row, 2 the main course row, 3 the sub-course row.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenritec.chatui.R;

public class NodeViewHolderFactory implements BaseNodeViewHolderFactory {

    @Override
    public BaseNodeViewHolder getNodeViewHolder(ViewGroup viewGroup, int viewType) {
        BaseNodeViewHolder baseNodeViewHolder = null;
        switch (viewType) {
            case 1://班级标题
                // attachToRoot is false because RecyclerView attaches the row to the parent
                // itself.
                baseNodeViewHolder = new ClassGradeNodeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_schedule_title, viewGroup, false));
                break;
            case 2://主课程
                baseNodeViewHolder = new MainCourseNodeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_course, viewGroup, false));
                break;
            case 3://子课程
                baseNodeViewHolder = new SubCourseNodeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sub_course, viewGroup, false));
                break;
        }

        // Any view type other than 1, 2 or 3 returns null.
        return baseNodeViewHolder;
    }
}
