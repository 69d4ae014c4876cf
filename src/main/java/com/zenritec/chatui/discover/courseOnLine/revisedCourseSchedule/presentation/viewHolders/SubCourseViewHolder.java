/*
 * Renders a sub-course row beneath a main course: title, a one-letter slot badge, cover image,
 * learning-status icon and a duration label. bindData casts the node to SubCourseModel and fills
 * these views. A tap on the info block hands the model to the schedule view's course-option
 * display, the same call that main-course rows use. The whole item view is the trigger view.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.viewHolders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.StuCourseScheduleContract.IStuCourseScheduleView;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.RoundTextView;
import com.nostra13.universalimageloader.core.ImageLoader;


public class SubCourseViewHolder extends BaseNodeViewHolder {
    private RoundTextView rt_doSlotLabel;
    private TextView tv_courseName;
    private ImageView iv_courseCover;
    private TextView tv_startTime;
    private LinearLayout ll_subCourseInfo;
    private View itemView;
    private TextView tv_completeTime;
    private ImageView iv_learningStatus;
    private SubCourseModel subCourseModel;

    public SubCourseViewHolder(View itemView) {
        super(itemView);
        this.tv_courseName = (TextView) itemView.findViewById(R.id.tv_course_name);
        this.rt_doSlotLabel = (RoundTextView) itemView.findViewById(R.id.rt_doSlotLabel);
        // The badge colour is set once here because every sub-course row uses the same blue.
        rt_doSlotLabel.setBg(Color.parseColor("#3db9e9"));
        iv_learningStatus = (ImageView) itemView.findViewById(R.id.iv_learningStatus);
        iv_courseCover = (ImageView) itemView.findViewById(R.id.iv_item_courseCover);
        this.tv_startTime = (TextView) itemView.findViewById(R.id.tv_startTime);
        ll_subCourseInfo = (LinearLayout) itemView.findViewById(R.id.ll_subCourseInfo);
        this.itemView = itemView;
        this.tv_completeTime = (TextView) itemView.findViewById(R.id.tv_completeTime);
        tv_startTime.setVisibility(View.VISIBLE);
        // Visibility is fixed at construction; bindData sets texts on these views but never
        // changes whether they show.
        tv_completeTime.setVisibility(View.GONE);
    }

    @Override
    public void bindData(INode rootNode) {
        subCourseModel = (SubCourseModel) rootNode;
        tv_courseName.setText(!TextUtils.isEmpty(subCourseModel.doTitle) ? subCourseModel.doTitle : "N/A");
        String dataslotdescription = subCourseModel.doSlotDescription;
        // Only the first character of doSlotDescription goes on the badge, so a description
        // starting with X shows X; an empty or null description shows "N".
        if (!TextUtils.isEmpty(dataslotdescription)) {
            dataslotdescription = dataslotdescription.substring(0, 1);
            rt_doSlotLabel.setText(dataslotdescription);
        } else {
            rt_doSlotLabel.setText("N");
        }
        // A non-empty recordCompleteTime selects the finished icon; otherwise the row gets the
        // undone icon and a not-yet-finished text.
        if (!TextUtils.isEmpty(subCourseModel.recordCompleteTime)) {
            tv_completeTime.setText("完成时间:" + subCourseModel.recordCompleteTime);
            iv_learningStatus.setImageResource(R.drawable.ic_learning_status_finish);
        } else {
            tv_completeTime.setText("完成时间:课程暂时未完成");
            iv_learningStatus.setImageResource(R.drawable.ic_learning_status_undone);
        }
        ImageLoader.getInstance().displayImage(subCourseModel.cover, iv_courseCover, ImageUtils.displayoptions);
        tv_startTime.setText("计划时间:" + (!TextUtils.isEmpty(subCourseModel.timeTag) ? subCourseModel.timeTag : "未知"));
        // The listener reads the subCourseModel field at tap time, so it uses whatever model was
        // bound last.
        ll_subCourseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IStuCourseScheduleView) view).displayCourseOperateOption(subCourseModel);
            }
        });

        String totalTime = "0";
        // Seconds are shown as hours (from one hour on), minutes and seconds, as in the
        // main-course row.
        int seconds = subCourseModel.courseTotalTime;
        if (seconds > 0) {
            // For example, 4000 seconds gives 1时06分40秒 and 59 seconds gives 00分59秒.
            totalTime = (seconds >= 3600 ? seconds / 3600 + "时" : "") + String.format("%02d分%02d秒", seconds % 3600 / 60, seconds % 60);
        }
        String totalTimeLabel = "";
        // The duration label is built only when classRoomId is not -1; otherwise it stays empty.
        if (subCourseModel.classRoomId != -1 && subCourseModel.classRoomId != -1) {
            totalTimeLabel = "(预计时长:" + totalTime + ")";
        }
        // This replaces the planned-time text set above, so the start-time view ends up showing
        // just the duration label, or nothing when no classroom is assigned.
        tv_startTime.setText(totalTimeLabel);
    }

    @Override
    public View getTriggerView() {
        return itemView;
    }
}
