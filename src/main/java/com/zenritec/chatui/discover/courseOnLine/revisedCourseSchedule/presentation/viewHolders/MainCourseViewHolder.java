/*
 * Renders a main-course row of the schedule tree: cover image, title, planned time with an
 * estimated duration, a today marker and the learning record. bindData casts the node to
 * MainCourseModel. When classRoomId is not -1, it also shows the completion time, a status icon
 * and a star rating that getCommentGrade derives from recordScore. A tap on the info block asks
 * the schedule view for course options or, without a classroom, for an empty-course warning. Only
 * the expand strip is handed out as the trigger view, and it is hidden for leaf nodes.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.viewHolders;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.StuCourseScheduleContract.IStuCourseScheduleView;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.StarRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;


public class MainCourseViewHolder extends BaseNodeViewHolder {
    private ImageView iv_courseCover;
    private TextView tv_startTime;
    private ImageView iv_indicator;
    private TextView tv_courseName;
    private LinearLayout ll_expandMainCourseTrigger;
    private StarRatingBar stb_rating;
    private LinearLayout ll_mainCourseInfo;
    private Drawable defaultMainCourseInfoBackground;
    private MainCourseModel mainCourseModel;
    private View itemView;
    private TextView tv_completeTime;
    private ImageView iv_learningStatus;
    private TextView tv_expandStatusIndicator;
    private View v_cursor_indicator;

    public MainCourseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        itemView.getContext();
        tv_courseName = (TextView) itemView.findViewById(R.id.tv_course_name);
        iv_indicator = (ImageView) itemView.findViewById(R.id.iv_group_indicator);
        stb_rating = (StarRatingBar) itemView.findViewById(R.id.stb_courseRatingBar);
        // The rating bar swallows every touch by returning true, so it only displays the score and
        // the user cannot change it.
        stb_rating.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        iv_courseCover = (ImageView) itemView.findViewById(R.id.iv_item_courseCover);
        tv_startTime = (TextView) itemView.findViewById(R.id.tv_startTime);
        ll_expandMainCourseTrigger = (LinearLayout) itemView.findViewById(R.id.ll_expandMainCourseTrigger);
        ll_mainCourseInfo = (LinearLayout) itemView.findViewById(R.id.ll_mainCourseInfo);
        // The layout's own background is kept so that rows without a timeTag can get it back after
        // a recycled holder was given the white rounded shape.
        defaultMainCourseInfoBackground = ll_mainCourseInfo.getBackground();
        ll_mainCourseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A classRoomId other than -1 counts as a real course; the listener reads the
                // mainCourseModel field at tap time, so it uses the model bound last.
                if (mainCourseModel.classRoomId != -1 && mainCourseModel.classRoomId != -1) {
                    ((IStuCourseScheduleView) view).displayCourseOperateOption(mainCourseModel);
                } else {
                    ((IStuCourseScheduleView) view).displayEmptyCourseWarningIndicator();
                }
            }
        });
        tv_completeTime = (TextView) itemView.findViewById(R.id.tv_completeTime);
        iv_learningStatus = (ImageView) itemView.findViewById(R.id.iv_learningStatus);
        tv_expandStatusIndicator = (TextView) itemView.findViewById(R.id.tv_expandStatusIndicator);
        v_cursor_indicator = itemView.findViewById(R.id.v_cursor_indicator);
    }

    @Override
    public void bindData(INode rootNode) {
        mainCourseModel = (MainCourseModel) rootNode;
        tv_courseName.setText(!TextUtils.isEmpty(mainCourseModel.doTitle) ? mainCourseModel.doTitle : "N/A");
        ImageLoader.getInstance().displayImage(mainCourseModel.cover, iv_courseCover, ImageUtils.displayoptions);
        String totalTime = "0";
        // courseTotalTime is in seconds and is shown as hours (from one hour on), minutes and
        // seconds; zero or negative shows "0".
        int seconds = mainCourseModel.courseTotalTime;
        if (seconds > 0) {
            // For example, 3725 seconds gives 1时02分05秒, while 125 seconds gives 02分05秒 with no
            // hour part.
            totalTime = (seconds >= 3600 ? seconds / 3600 + "时" : "") + String.format("%02d分%02d秒", seconds % 3600 / 60, seconds % 60);
        }
        String totalTimeLabel = "";
        // The duration label is appended only when a classroom is assigned; otherwise the time
        // text carries no duration.
        if(mainCourseModel.classRoomId != -1 && mainCourseModel.classRoomId != -1) {
            totalTimeLabel = "(预计时长:" + totalTime + ")";
        }
        tv_startTime.setText("计划时间:" + (!TextUtils.isEmpty(mainCourseModel.timeTag) ? mainCourseModel.timeTag : "未知") + totalTimeLabel);
        // Both the text and the background follow timeTag: a known time gets the white rounded
        // background, an unknown one the saved default.
        if (!TextUtils.isEmpty(mainCourseModel.timeTag)) {
            tv_startTime.setText("计划时间:" + mainCourseModel.timeTag + totalTimeLabel);
            ll_mainCourseInfo.setBackgroundResource(R.drawable.shape_round_angle_rect_white);
        } else {
            tv_startTime.setText("计划时间:未知" + totalTimeLabel);
            ll_mainCourseInfo.setBackgroundDrawable(defaultMainCourseInfoBackground);
        }

        // The cursor bar turns orange when the model's doDay equals scheduledoday and grey
        // otherwise.
        if (mainCourseModel.scheduledoday == mainCourseModel.doDay) {
            v_cursor_indicator.setBackgroundColor(Color.parseColor("#FFA713"));
        } else {
            v_cursor_indicator.setBackgroundColor(Color.parseColor("#BEBEBD"));
        }
        if (mainCourseModel.classRoomId != -1 && mainCourseModel.classRoomId != -1) {
            tv_completeTime.setVisibility(View.VISIBLE);
            iv_learningStatus.setVisibility(View.VISIBLE);
            stb_rating.setVisibility(View.VISIBLE);
            // A non-empty recordCompleteTime marks the course as finished, and its recordScore is
            // then parsed for the rating.
            if (!TextUtils.isEmpty(mainCourseModel.recordCompleteTime)) {
                tv_completeTime.setText("完成时间:" + mainCourseModel.recordCompleteTime);
                iv_learningStatus.setVisibility(View.INVISIBLE);
                iv_learningStatus.setImageResource(R.drawable.ic_learning_status_finish);
                try {
                    float score = Float.parseFloat(mainCourseModel.recordScore);
                    stb_rating.setProgress(getCommentGrade(score));
                    stb_rating.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    stb_rating.setVisibility(View.GONE);
                }
            } else {
                tv_completeTime.setText("完成时间:课程暂时未完成");
                iv_learningStatus.setImageResource(R.drawable.ic_learning_status_undone);
                stb_rating.setVisibility(View.GONE);
            }
        } else {
            tv_completeTime.setVisibility(View.GONE);
            iv_learningStatus.setVisibility(View.INVISIBLE);
            stb_rating.setVisibility(View.GONE);
        }
        // Leaf main courses have no children to expand, so the expand strip is hidden for them.
        ll_expandMainCourseTrigger.setVisibility(mainCourseModel.isLeaf() ? View.GONE : View.VISIBLE);

        // Collapsed rows turn the arrow -90 degrees and label the strip 展开辅课 (show sub-courses);
        // expanded rows reset it to 0 and show 收起辅课 (hide sub-courses).
        if (!mainCourseModel.isExpanded()) {
            iv_indicator.setRotation(-90);
            tv_expandStatusIndicator.setText("展开辅课");
        } else {
            iv_indicator.setRotation(0);
            tv_expandStatusIndicator.setText("收起辅课");
        }
    }

    @Override
    public View getTriggerView() {
        return ll_expandMainCourseTrigger;
    }
    /**
     * Maps a score to stars: -1 gives 5, anything below 40 gives 2, and otherwise score / 20, so
     * 85 gives 4.25 and 100 gives 5.
     */
    private float getCommentGrade(float score) {
        if (score == -1) {
            return 5;
        } else {
            if (score < 40) {
                return 2;
            } else {
                return score / 20;
            }
        }
    }
}
