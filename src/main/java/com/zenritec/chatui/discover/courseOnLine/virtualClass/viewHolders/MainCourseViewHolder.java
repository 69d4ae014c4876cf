/*
 * Binds a main-course tree node to a card: title, cover image through Universal Image Loader, a
 * start-time line with an optional estimated duration, a cursor colour, completion state and a
 * read-only star rating derived from a percentage score. Expansion is driven only by a separate
 * strip, which is hidden for leaf nodes. Tapping the info area hands off to the base class's view,
 * cast to the virtual-class detail view: it shows an empty-course warning when there is no
 * classroom record, and course options otherwise.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass.viewHolders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.virtualClass.VirtualClassContract;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.StarRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MainCourseViewHolder extends BaseNodeViewHolder {
    private View itemView;
    private TextView tv_courseName;
    private ImageView iv_indicator;
    private ImageView iv_courseCover;
    private TextView tv_startTime;
    private MainCourseModel mainCourseModel;
    /**
     * The pattern holds only minutes and seconds; bindData puts the hours in front, so 3725 s
     * shows 1时02分05秒.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm分ss秒");
    private LinearLayout ll_expandMainCourseTrigger;
    private StarRatingBar stb_rating;
    private TextView tv_completeTime;
    private ImageView iv_learningStatus;
    private LinearLayout ll_mainCourseInfo;
    private View v_cursor_indicator;
    private TextView tv_expandStatusIndicator;

    public MainCourseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // The duration is formatted as a Date counted from the epoch, so the zone must be UTC. In
        // a UTC+5:30 zone, 90 s would otherwise show 31 minutes 30 seconds instead of 01 minutes
        // 30 seconds.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        itemView.getContext();
        tv_courseName = (TextView) itemView.findViewById(R.id.tv_courseName);
        iv_indicator = (ImageView) itemView.findViewById(R.id.iv_indicator);
        stb_rating=(StarRatingBar) itemView.findViewById(R.id.stb_rating);
        // Consuming every touch makes the rating bar display-only; its progress changes only
        // through bindData.
        stb_rating.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        iv_courseCover = (ImageView) itemView.findViewById(R.id.iv_courseCover);
        tv_startTime = (TextView) itemView.findViewById(R.id.tv_startTime);
        ll_expandMainCourseTrigger = (LinearLayout) itemView.findViewById(R.id.ll_expandMainCourseTrigger);
        ll_mainCourseInfo = (LinearLayout) itemView.findViewById(R.id.ll_mainCourseInfo);

        // The listener is set once but reads mainCourseModel at click time, so it always acts on
        // the node most recently bound to this holder.
        ll_mainCourseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainCourseModel.classRoomId==-1&&mainCourseModel.classRoomId==-1){
                    ((VirtualClassContract.IDisplayVirtualClassDetailView)view).displayEmptyCourseWarningIndicator();
                }else {
                    ((VirtualClassContract.IDisplayVirtualClassDetailView)view).displayCourseOperateOption(mainCourseModel);
                }

            }
        });

        tv_completeTime = (TextView) itemView.findViewById(R.id.tv_completeTime);
        iv_learningStatus = (ImageView) itemView.findViewById(R.id.iv_learningStatus);
        v_cursor_indicator=itemView.findViewById(R.id.v_cursor_indicator);
        tv_expandStatusIndicator=(TextView) itemView.findViewById(R.id.tv_expandStatusIndicator);
    }

    @Override
    public void bindData(INode node) {
        mainCourseModel = (MainCourseModel) node;
        tv_courseName.setText(!TextUtils.isEmpty(mainCourseModel.doTitle) ? mainCourseModel.doTitle : "N/A");
        ImageLoader.getInstance().displayImage(mainCourseModel.cover, iv_courseCover, ImageUtils.displayoptions);
        // The text stays "0" when the duration is zero or negative. Durations of one day or more
        // keep the full hour count, because the hours come from division rather than the pattern:
        // 90000 s gives 25 hours plus 00 minutes 00 seconds, and 600 s gives only 10 minutes 00
        // seconds.
        String totalTimeDesc="0";
        if (mainCourseModel.courseTotalTime > 0) {
            totalTimeDesc = (mainCourseModel.courseTotalTime >= 3600 ? (mainCourseModel.courseTotalTime / 3600) + "时" : "")
                    + simpleDateFormat.format(new Date(mainCourseModel.courseTotalTime * 1000));
        }
        // The duration suffix is added only when the course has a classroom record; otherwise the
        // start line ends after the day or time tag.
        String totalTimeDescintro = "";
        if (mainCourseModel.classRoomId == -1 && mainCourseModel.classRoomId == -1) {
        } else {
            totalTimeDescintro = "(预计时长:" + totalTimeDesc + ")";
        }
        // For the "basicClass" grade type, the line shows "Day" plus doDay, or the unknown label
        // when doDay is -1. Every other type, including a null or empty type, shows timeTag.
        if (!TextUtils.isEmpty(mainCourseModel.classGradesType) && mainCourseModel.classGradesType.equals("basicClass")) {
            tv_startTime.setText("上课时间:" + (mainCourseModel.doDay != -1 ? "Day" + mainCourseModel.doDay : "未知") + totalTimeDescintro);
        } else {
            tv_startTime.setText("计划时间:" + (!TextUtils.isEmpty(mainCourseModel.timeTag) ? mainCourseModel.timeTag : "未知") + totalTimeDescintro);
        }

        // The background is reset on every bind so a recycled view starts from the plain white
        // card.
        ll_mainCourseInfo.setBackgroundResource(R.drawable.shape_round_angle_rect_white);
        // The cursor is orange when the scheduled day equals this course's day and grey otherwise,
        // e.g. scheduledoday 3 and doDay 3 gives orange.
        if(mainCourseModel.scheduledoday==mainCourseModel.doDay){
            v_cursor_indicator.setBackgroundColor(Color.parseColor("#FFA713"));
        }else {
            v_cursor_indicator.setBackgroundColor(Color.parseColor("#BEBEBD"));
        }

        // With no classroom record, the completion text and rating are GONE, while the status icon
        // is INVISIBLE so it keeps its layout space.
        if (mainCourseModel.classRoomId == -1 && mainCourseModel.classRoomId == -1) {
            tv_completeTime.setVisibility(View.GONE);
            iv_learningStatus.setVisibility(View.INVISIBLE);
            stb_rating.setVisibility(View.GONE);
        } else {//该课程有对应的课堂记录
            tv_completeTime.setVisibility(View.VISIBLE);
            iv_learningStatus.setVisibility(View.VISIBLE);
            stb_rating.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mainCourseModel.recordCompleteTime)) {//课堂的记录完成了
                tv_completeTime.setText("完成时间:" + mainCourseModel.recordCompleteTime);
                iv_learningStatus.setImageResource(R.drawable.ic_learning_status_finish);
                // Float.parseFloat throws on a null or non-numeric recordScore. The catch then
                // hides the rating instead of leaving stale stars from a previous bind.
                try {
                    float score=Float.parseFloat(mainCourseModel.recordScore);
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

        }
        // A leaf course has no sub-courses to reveal, so its expand strip is removed.
        ll_expandMainCourseTrigger.setVisibility(mainCourseModel.isLeaf() ? View.GONE : View.VISIBLE);

        // When collapsed, the arrow points sideways at -90 and the label offers to expand. When
        // expanded, the arrow sits at 0 and the label offers to collapse.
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
        // Only the expand strip toggles the tree; taps on the info area go to the click listener
        // set in the constructor.
        return ll_expandMainCourseTrigger;
    }


    /**
     * The -1 check must come before the below-40 floor, or an unassessed class would get 2 stars
     * instead of 5. Above that floor the score is divided by 20: 70 gives 3.5 stars and 100 gives
     * 5, while 30 is raised to 2.
     */
    private float getCommentGrade(float score) {
        if(score==-1){//-1表示该课堂没有做评估
            return 5f;
        }
        if(score<40){
            return 2;
        }
        return score / 20;//score是百分数 百分值转换为5分制
    }
}
