/*
 * Binds a sub-course tree node to a row: title, a one-letter slot badge, cover image, completion
 * icon and text, and a duration line. A tap on the info area passes the model to the detail view's
 * course-option display, reached through the base class's view. The whole item view is the trigger
 * view.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass.viewHolders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.discover.courseOnLine.virtualClass.VirtualClassContract;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.RoundTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SubCourseViewHolder extends BaseNodeViewHolder {
    private TextView tv_courseName;
    private RoundTextView rt_doSlotLabel;
    private ImageView iv_courseCover;
    private TextView tv_startTime;
    private LinearLayout ll_subCourseInfo;
    private SubCourseModel subCourseModel;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm分ss秒");
    private TextView tv_completeTime;
    private ImageView iv_learningStatus;
    private View itemView;

    public SubCourseViewHolder(View itemView) {
        super(itemView);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        tv_courseName=(TextView)itemView.findViewById(R.id.tv_courseName);
        rt_doSlotLabel=(RoundTextView)itemView.findViewById(R.id.rt_doSlotLabel);
        // The badge colour is fixed at construction; bindData changes only its text.
        rt_doSlotLabel.setBg(Color.parseColor("#3db9e9"));
        iv_learningStatus=(ImageView)itemView.findViewById(R.id.iv_learningStatus);
        iv_courseCover=(ImageView)itemView.findViewById(R.id.iv_courseCover);
        tv_startTime=(TextView)itemView.findViewById(R.id.tv_startTime);
        tv_startTime.setVisibility(View.VISIBLE);
        ll_subCourseInfo=(LinearLayout) itemView.findViewById(R.id.ll_subCourseInfo);
        this.itemView=itemView;
        tv_completeTime=(TextView) itemView.findViewById(R.id.tv_completeTime);
        // bindData sets the completion text but never its visibility, so this label stays hidden
        // for every bound node.
        tv_completeTime.setVisibility(View.GONE);
    }

    @Override
    public void bindData(INode node) {
        subCourseModel=(SubCourseModel) node;
        tv_courseName.setText(!TextUtils.isEmpty(subCourseModel.doTitle)?subCourseModel.doTitle:"N/A");
        String doSlotDesc=subCourseModel.doSlotDescription;
        if(!TextUtils.isEmpty(doSlotDesc)){
            // Only the first character of the slot description is shown; a null or empty
            // description falls back to "N".
            String firstLetter= doSlotDesc.substring(0,1);
            rt_doSlotLabel.setText(firstLetter);
        }else {
            rt_doSlotLabel.setText("N");
        }

        // A non-empty recordCompleteTime marks the course finished and picks the finished icon;
        // null or empty picks the undone icon.
        if (!TextUtils.isEmpty(subCourseModel.recordCompleteTime)) {//课堂的记录完成了
            tv_completeTime.setText("完成时间:" + subCourseModel.recordCompleteTime);
            iv_learningStatus.setImageResource(R.drawable.ic_learning_status_finish);
        } else {//课程未完成
            tv_completeTime.setText("完成时间:课程暂时未完成");
            iv_learningStatus.setImageResource(R.drawable.ic_learning_status_undone);
        }

        ImageLoader.getInstance().displayImage(subCourseModel.cover, iv_courseCover, ImageUtils.displayoptions);


        // Later in bindData, the duration suffix replaces this text, so the planned time never
        // stays on screen.
        tv_startTime.setText("计划时间:"+(!TextUtils.isEmpty(subCourseModel.timeTag)?subCourseModel.timeTag:"未知"));

        // The listener is recreated on each bind and reads subCourseModel at click time. Unlike
        // the main course, it always opens course options, even without a classroom record.
        ll_subCourseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VirtualClassContract.IDisplayVirtualClassDetailView)view).displayCourseOperateOption(subCourseModel);
            }
        });

        String totalTimeDesc="0";
        // Seconds are converted to milliseconds for Date. For example, 90 formats as 01 minutes 30
        // seconds; hours are put in front because the pattern has no hour field.
        if(subCourseModel.courseTotalTime>0){
            totalTimeDesc = (subCourseModel.courseTotalTime >= 3600 ? (subCourseModel.courseTotalTime / 3600) + "时" : "")
                    + simpleDateFormat.format(new Date(subCourseModel.courseTotalTime*1000));
        }
        String totalTimeDescintro="";
        // When classRoomId is -1, the suffix stays empty, and the start-time view is left blank.
        if(subCourseModel.classRoomId==-1&&subCourseModel.classRoomId==-1){
        }else {
            totalTimeDescintro="(预计时长:"+totalTimeDesc+")";
        }
        // This overwrites the planned-time text set earlier with the duration suffix alone.
        tv_startTime.setText(totalTimeDescintro);
    }

    @Override
    public View getTriggerView() {
        // The itemView field is assigned in the constructor, so the whole row acts as the trigger.
        return itemView;
    }
}
