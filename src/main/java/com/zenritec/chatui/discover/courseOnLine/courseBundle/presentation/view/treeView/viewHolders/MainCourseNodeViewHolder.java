/*
 * Holds a level-2 course row. It shows the course name and rotates an indicator to mark the
 * expanded or collapsed state. It also shows a star rating only when a completion time is set. The
 * indicator row, not the whole item, is the trigger view the adapter uses for expand and collapse.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.MainCourseModel;
import com.zenritec.chatui.view.StarRatingBar;

public class MainCourseNodeViewHolder extends BaseNodeViewHolder {

    private TextView tv_courseName;
    private ImageView iv_indicator;
    private LinearLayout ll_expandMainCourseTrigger;
    private StarRatingBar stb_rating;
    private LinearLayout ll_mainCourseInfo;

    public MainCourseNodeViewHolder(View itemView) {
        super(itemView);
        Context ctx = itemView.getContext();

        tv_courseName = (TextView) itemView.findViewById(R.id.tv_courseName);
        iv_indicator = (ImageView) itemView.findViewById(R.id.iv_indicator);
        stb_rating = (StarRatingBar) itemView.findViewById(R.id.stb_rating);
        // Consuming every touch keeps the rating bar display-only, so the user cannot change the
        // stars.
        stb_rating.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ll_expandMainCourseTrigger = (LinearLayout) itemView.findViewById(R.id.ll_expandMainCourseTrigger);
        ll_mainCourseInfo = (LinearLayout) itemView.findViewById(R.id.ll_mainCourseInfo);
        ll_mainCourseInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void bindData(INode node) {
        MainCourseModel mainCourseModel = (MainCourseModel) node;
        tv_courseName.setText(mainCourseModel.classRoomName);

        // Expanded rows turn the indicator to -45 degrees, collapsed rows to -90. The adapter
        // re-binds the tapped row, so this updates on each toggle.
        if (node.isExpanded()) {
            iv_indicator.setRotation(-45f);
        } else {
            iv_indicator.setRotation(-90f);
        }
        // Without a completion time the rating is INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        if (!TextUtils.isEmpty(mainCourseModel.completeTime)) {
            try {
                float score = mainCourseModel.score;
                stb_rating.setProgress(getCommentGrade(score));
                stb_rating.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                stb_rating.setVisibility(View.INVISIBLE);
            }
        } else {
            stb_rating.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getTriggerView() {
        return ll_expandMainCourseTrigger;
    }


    /**
     * Maps a score to stars: -1 gives 5, anything below 40 gives 2, and the rest gives score / 20.
     * For example, 70 gives 3.5 and 100 gives 5.
     */
    private float getCommentGrade(float score) {
        if (score == -1) {
            return 5f;
        } else if (score < 40) {
            return 2f;
        } else {
            return score / 20;
        }
    }

}
