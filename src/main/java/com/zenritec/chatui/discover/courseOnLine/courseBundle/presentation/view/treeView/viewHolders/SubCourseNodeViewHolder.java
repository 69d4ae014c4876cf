/*
 * Holds a level-3 sub-course row showing its name, a one-character label and a learning status
 * icon. The icon's tint depends on whether a completion time is set. The whole row is the trigger
 * view; if the node is a leaf, the adapter ignores taps on it.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.SubCourseModel;
import com.zenritec.chatui.view.RoundTextView;

public class SubCourseNodeViewHolder extends BaseNodeViewHolder {
    private TextView tv_courseName;
    private RoundTextView rt_doSlotLabel;
    private ImageView iv_learningStatus;
    private View itemView;

    public SubCourseNodeViewHolder(View itemView) {
        super(itemView);
        tv_courseName = (TextView) itemView.findViewById(R.id.tv_courseName);
        rt_doSlotLabel = (RoundTextView) itemView.findViewById(R.id.rt_doSlotLabel);
        // The label background is the same for every row, so it is set once here rather than on
        // each bind.
        rt_doSlotLabel.setBg(Color.parseColor("#3db9e9"));
        iv_learningStatus = (ImageView) itemView.findViewById(R.id.iv_learningStatus);
        this.itemView = itemView;

    }

    @Override
    public void bindData(INode node) {
        SubCourseModel subCourseModel = (SubCourseModel) node;
        tv_courseName.setText(subCourseModel.classRoomName);
        String doSlotLabel = subCourseModel.doSlotLabel;
        if (!TextUtils.isEmpty(doSlotLabel)) {
            // Only the first character is shown, so "Ab" displays "A". A null or empty label falls
            // back to "N", since TextUtils.isEmpty covers both.
            String txt = doSlotLabel.substring(0, 1);
            rt_doSlotLabel.setText(txt);
        } else {
            rt_doSlotLabel.setText("N");
        }

        // setColorFilter tints the status icon: one colour when completeTime is non-empty, another
        // when it is null or empty.
        if (!TextUtils.isEmpty(subCourseModel.completeTime)) {//已学习
            iv_learningStatus.setColorFilter(Color.parseColor("#ff7b11"));
        } else {//未学习
            iv_learningStatus.setColorFilter(Color.parseColor("#797879"));
        }
    }

    @Override
    public View getTriggerView() {
        return itemView;
    }
}
