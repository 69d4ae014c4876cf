/*
 * Binds a sub-course row with a title, a one-letter slot badge, a finished or unfinished status
 * icon, a cover image and an estimated-duration line. The constructor sets the badge colour, keeps
 * the start-time line visible and hides the completion-time line, which bindData never shows. Each
 * bind casts the node to SubCourseModel and stores it. It then sets a new click listener that
 * passes the stored model to the view's course operation options.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.basicCourseViewHolder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.BasicCourseContract.IBasicCourseView;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.RoundTextView;
import com.nostra13.universalimageloader.core.ImageLoader;


public class SubCourseViewHolder extends BaseNodeViewHolder {
    private SubCourseModel subCourseModel;

    private TextView tv_courseName;

    private LinearLayout ll_subCourseInfo;

    private ImageView iv_courseCover, iv_learningStatus;
    private TextView tv_startTime;
    private RoundTextView rt_doSlotLabel;

    private View itemView;
    private TextView tv_completeTime;

    public SubCourseViewHolder(View itemView) {
        super(itemView);
        tv_courseName = itemView.findViewById(R.id.tv_courseName);
        rt_doSlotLabel = itemView.findViewById(R.id.rt_doSlotLabel);
        rt_doSlotLabel.setBg(Color.parseColor("#3db9e9"));
        iv_learningStatus = itemView.findViewById(R.id.iv_learningStatus);
        iv_courseCover = itemView.findViewById(R.id.iv_courseCover);
        tv_startTime = itemView.findViewById(R.id.tv_startTime);
        tv_startTime.setVisibility(View.VISIBLE);
        ll_subCourseInfo = itemView.findViewById(R.id.ll_subCourseInfo);
        this.itemView = itemView;
        tv_completeTime = itemView.findViewById(R.id.tv_completeTime);
        tv_completeTime.setVisibility(View.GONE);
    }

    @Override
    public void bindData(INode node) {
        this.subCourseModel = (SubCourseModel) node;


        tv_courseName.setText(TextUtils.isEmpty(subCourseModel.doTitle) ? "N/A" : subCourseModel.doTitle);
        final String doSlotDescription = subCourseModel.doSlotDescription;
        if (!TextUtils.isEmpty(doSlotDescription)) {
            // Only the first character is kept, so "Morning" becomes "M"; a null or empty
            // description shows "N" instead.
            String slotAbbreviation = doSlotDescription.substring(0, 1);
            rt_doSlotLabel.setText(slotAbbreviation);
        } else {
            rt_doSlotLabel.setText("N");
        }
        // A non-empty completion time counts as finished; both branches set an icon so a recycled
        // row doesn't keep the old one.
        if (!TextUtils.isEmpty(subCourseModel.recordCompleteTime)) {
            iv_learningStatus.setImageResource(R.drawable.ic_learning_status_finish);
        } else {
            iv_learningStatus.setImageResource(R.drawable.ic_learning_status_undone);
        }
        ImageLoader.getInstance().displayImage(subCourseModel.cover, iv_courseCover, ImageUtils.displayoptions);
        ll_subCourseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IBasicCourseView) view).displayCourseOperateOption(subCourseModel);
            }
        });
        String totalTime = "0";
        // Seconds are shown as hours (from one hour on), minutes and seconds. For example, 90
        // gives 01分30秒 and 3690 gives 1时01分30秒.
        int seconds = subCourseModel.courseTotalTime;
        if (seconds > 0) {
            totalTime = (seconds >= 3600 ? seconds / 3600 + "时" : "") + String.format("%02d分%02d秒", seconds % 3600 / 60, seconds % 60);
        }
        String totalTimeLabel;
        // With classRoomId -1 the line stays empty. The main-course row still shows its planned
        // time in that case.
        if (subCourseModel.classRoomId == -1 && subCourseModel.classRoomId == -1) {
            totalTimeLabel = "";
        } else {
            totalTimeLabel = "(预计时长:" + totalTime + ")";
        }
        // The duration label is the only text this row puts in tv_startTime.
        tv_startTime.setText(totalTimeLabel);


    }

    /**
     * The whole row is returned as the trigger view.
     */
    @Override
    public View getTriggerView() {
        return itemView;
    }
}
