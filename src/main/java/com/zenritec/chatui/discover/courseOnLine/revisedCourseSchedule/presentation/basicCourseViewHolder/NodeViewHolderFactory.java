/*
 * Creates the tree's view holder for a model type: 1 inflates the class-grade header, 2 the
 * main-course row and 3 the sub-course row. Each layout is inflated against the parent without
 * being attached to it.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.basicCourseViewHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolderFactory;

public class NodeViewHolderFactory implements BaseNodeViewHolderFactory{


    @Override
    public BaseNodeViewHolder getNodeViewHolder(ViewGroup parent, int modelType) {
        BaseNodeViewHolder viewHolder=null;
        switch (modelType){
            case 1:{
                viewHolder=new ClassGradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_title,parent,false));
                break;
            }case 2:{
            viewHolder=new MainCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_course,parent,false));
            break;
            }case 3:{
            viewHolder=new SubCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_course,parent,false));
            break;
        }
            // Any other type falls through and null is returned, so callers must pass only types 1
            // to 3.
            default:
                break;

        }
        return viewHolder;
    }
}
