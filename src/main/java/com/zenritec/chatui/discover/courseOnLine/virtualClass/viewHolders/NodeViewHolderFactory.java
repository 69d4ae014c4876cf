/*
 * Maps tree row view types to holders: 1 is a class-grade header, 2 a main course and 3 a
 * sub-course. Each holder inflates its own layout against the parent without attaching it, leaving
 * attachment to the RecyclerView.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass.viewHolders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolderFactory;

public class NodeViewHolderFactory implements BaseNodeViewHolderFactory {

    @Override
    public BaseNodeViewHolder getNodeViewHolder(ViewGroup parent, int viewType) {
        BaseNodeViewHolder baseNodeViewHolder=null;
        switch (viewType){
            case 1:
                 baseNodeViewHolder=new ClassGradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_title,parent,false));
                 break;
            case 2:
                 baseNodeViewHolder=new MainCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_course,parent,false));
                 break;
            case 3:
                 baseNodeViewHolder=new SubCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_course,parent,false));
                 break;
        }
        // Any view type other than 1, 2 or 3 falls through the switch and returns null.
        return baseNodeViewHolder;
    }
}
