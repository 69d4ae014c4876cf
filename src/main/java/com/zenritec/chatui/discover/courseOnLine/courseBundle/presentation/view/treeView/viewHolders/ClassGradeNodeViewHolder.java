/*
 * Holds a level-1 row that shows a ClassGradeModel's name. The whole row is its trigger view, so a
 * tap anywhere on it toggles the node in the adapter.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;

public class ClassGradeNodeViewHolder extends BaseNodeViewHolder {
    private TextView tv_title;
    private TextView tv_classManagement;
    private View itemView;

    public ClassGradeNodeViewHolder(final View itemView) {
        super(itemView);
        this.itemView = itemView;
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_classManagement = (TextView) itemView.findViewById(R.id.tv_classManagement);

    }

    @Override
    public void bindData(INode node) {
        // Throws ClassCastException if a node of any other type reaches this holder.
        ClassGradeModel classGradeModel = (ClassGradeModel) node;
        tv_title.setText(classGradeModel.classGradesName);
        // Right after bindData the adapter sets its own listener on this same view, and a view
        // keeps only one click listener, so the adapter's expand/collapse handler is the one in
        // effect.
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public View getTriggerView() {
        return itemView;
    }
}
