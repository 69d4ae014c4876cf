/*
 * Binds a main-course row of the course tree: title, cover, planned day with estimated duration, a
 * coloured cursor mark, completion status with a star rating, and an expand control for
 * sub-courses. The constructor looks up views once, keeps the layout's original info background
 * and attaches a click listener. That listener reads the mainCourseModel field at click time, so
 * it follows whichever node was bound last. bindData sets text, colour and visibility in both
 * branches of each check so recycled rows carry nothing over. A classRoomId of -1 hides the
 * duration label and the completion time, status icon and rating.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.basicCourseViewHolder;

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
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.BasicCourseContract.IBasicCourseView;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.StarRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;


public class MainCourseViewHolder extends BaseNodeViewHolder {
    private MainCourseModel mainCourseModel;

    private ImageView iv_courseCover;
    private TextView tv_courseName;

    private LinearLayout ll_expandMainCourseTrigger;

    private LinearLayout ll_mainCourseInfo;
    private Drawable defaultMainCourseInfoBackground;
    private StarRatingBar stb_rating;
    private ImageView iv_indicator;
    private View itemView;
    private ImageView iv_learningStatus;

    private View v_cursor_indicator;
    private TextView tv_expandStatusIndicator;

    private TextView tv_startTime;
    private TextView tv_completeTime;

    public MainCourseViewHolder(View itemView) {
        super(itemView);
        itemView.getContext();
        this.itemView = itemView;


        tv_courseName=itemView.findViewById(R.id.tv_courseName);
        iv_indicator=itemView.findViewById(R.id.iv_indicator);
        stb_rating = itemView.findViewById(R.id.stb_rating);
        tv_completeTime=itemView.findViewById(R.id.tv_completeTime);
        iv_learningStatus=itemView.findViewById(R.id.iv_learningStatus);
        // The rating bar is display-only, so swallow all touches
        stb_rating.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        iv_courseCover =itemView.findViewById(R.id.iv_courseCover);
        tv_startTime=itemView.findViewById(R.id.tv_startTime);
        ll_expandMainCourseTrigger = itemView.findViewById(R.id.ll_expandMainCourseTrigger);
        ll_mainCourseInfo=itemView.findViewById(R.id.ll_mainCourseInfo);
        // Captured before any binding so a row whose doDay is -1 gets the layout's own background
        // back after an earlier bind replaced it.
        defaultMainCourseInfoBackground=ll_mainCourseInfo.getBackground();
        ll_mainCourseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A classRoomId of -1 opens the empty-course warning instead of the operation
                // options for this model.
                if(mainCourseModel.classRoomId==-1&&mainCourseModel.classRoomId==-1){
                    ((IBasicCourseView)view).displayEmptyCourseWarningIndicator();
                }else
                    ((IBasicCourseView)view).displayCourseOperateOption(mainCourseModel);
            }
        });
        v_cursor_indicator=itemView.findViewById(R.id.v_cursor_indicator);
        tv_expandStatusIndicator=itemView.findViewById(R.id.tv_expandStatusIndicator);

    }
    /**
     * Maps recordScore to stars: -1 gives 5, anything below 40 (other negatives too) gives 2, and
     * the rest is divided by 20, so 80 gives 4 and 100 gives 5.
     */
    private float getCommentGrade(float ratingScore) {
        if (ratingScore==-1) {
            return 5;
        } else if(ratingScore<40){
            return 2;
        }else{
            return ratingScore / 20;
        }
    }
    @Override
    public void bindData(INode node) {
        this.mainCourseModel = (MainCourseModel) node;
        tv_courseName.setText(TextUtils.isEmpty(mainCourseModel.doTitle) ? "N/A" : mainCourseModel.doTitle);
        ImageLoader.getInstance().displayImage(mainCourseModel.cover, iv_courseCover, ImageUtils.displayoptions);
        String totalTime = "0";
        // courseTotalTime is in seconds and is shown as hours (from one hour on), minutes and
        // seconds. Zero or negative values show as "0".
        int seconds=mainCourseModel.courseTotalTime;
        if(seconds>0){
            // For example 7325 seconds gives 2时02分05秒: 7325/3600 is 2, and the remaining 125
            // seconds give 2 minutes and 5 seconds.
            totalTime=(seconds>=3600?seconds/3600+"时":"")+String.format("%02d分%02d秒", seconds%3600/60, seconds%60);
        }
        String totalTimeLabel;
        if(mainCourseModel.classRoomId==-1&&mainCourseModel.classRoomId==-1){
            totalTimeLabel="";
        }else{
            totalTimeLabel="(预计时长:"+totalTime+")";
        }
        tv_startTime.setText("计划时间:"+(TextUtils.isEmpty(mainCourseModel.timeTag)?"未知":mainCourseModel.timeTag)+totalTimeLabel);
        // doDay -1 means no planned day, so the fallback text is shown and the constructor's saved
        // background is restored; a set day uses the shape_round_angle_rect_white drawable.
        if(mainCourseModel.doDay!=-1) {
            tv_startTime.setText("计划时间: Day"+mainCourseModel.doDay+totalTimeLabel);
            ll_mainCourseInfo.setBackgroundResource(R.drawable.shape_round_angle_rect_white);
        }else{
            tv_startTime.setText("计划时间:未知"+totalTimeLabel);
            ll_mainCourseInfo.setBackgroundDrawable(defaultMainCourseInfoBackground);

    }
        // The cursor mark takes the first colour when this course's doDay equals scheduledoday,
        // and the second colour otherwise.
        if(mainCourseModel.scheduledoday==mainCourseModel.doDay){
            v_cursor_indicator.setBackgroundColor(Color.parseColor("#FFA713"));

        }else{
            v_cursor_indicator.setBackgroundColor(Color.parseColor("#BEBEBD"));
        }

        if(mainCourseModel.classRoomId==-1&&mainCourseModel.classRoomId==-1){
            tv_completeTime.setVisibility(View.GONE);
            iv_learningStatus.setVisibility(View.INVISIBLE);
            stb_rating.setVisibility(View.GONE);
        }else{
            tv_completeTime.setVisibility(View.VISIBLE);
            iv_learningStatus.setVisibility(View.VISIBLE);
            stb_rating.setVisibility(View.VISIBLE);
            iv_learningStatus.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(mainCourseModel.recordCompleteTime)) {
                tv_completeTime.setText("完成时间:" + mainCourseModel.recordCompleteTime);
                iv_learningStatus.setImageResource(R.drawable.ic_learning_status_finish);
                try {
                    // parseFloat throws on null or non-numeric text, and the catch then hides the
                    // rating instead of showing a stale value.
                    float recordScore = Float.parseFloat(mainCourseModel.recordScore);
                    stb_rating.setProgress(getCommentGrade(recordScore));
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
        }
        // A leaf has no sub-courses to reveal, so its expand strip is hidden.
        ll_expandMainCourseTrigger.setVisibility(mainCourseModel.isLeaf()?View.GONE:View.VISIBLE);
        // Collapsed rows rotate the indicator to -90 degrees and offer to expand; expanded rows
        // reset it to 0 and offer to collapse.
        if(!mainCourseModel.isExpanded()){
            iv_indicator.setRotation(-90);
            tv_expandStatusIndicator.setText("展开辅课");
        }else{
            iv_indicator.setRotation(0);
            tv_expandStatusIndicator.setText("收起辅课");
        }
    }

    /**
     * Only the expand strip is returned as the trigger view, not the whole row as in the other two
     * holders.
     */
    @Override
    public View getTriggerView() {
        return ll_expandMainCourseTrigger;
    }
}
