/*
 * Renders the class-grade header row of the student course-schedule tree and reacts to touches on
 * it. bindData casts the node to ClassGradeModel, fills in the name and the launch-mode label, and
 * rotates the group indicator to match the expanded state. A tap on the management text asks the
 * schedule view to show class options. When a finger is lifted anywhere on the row, a failure
 * toast chosen by the model's error code is shown.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.viewHolders;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.StuCourseScheduleContract.IStuCourseScheduleView;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.utils.TimeUtil;
import com.zenritec.chatui.view.GlobalToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassGradeViewHolder extends BaseNodeViewHolder {
    private View itemView;
    public ImageView iv_groupIndicator;
    public TextView tv_classGradeName;
    private TextView tv_launcheModeLabel;
    private ClassGradeModel classGradeModel;
    public TextView tv_classManagementNav;
    /**
     * Formats the current date as yyyy-MM-dd before it is passed, with activeDate, to
     * TimeUtil.getDateSpace.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ClassGradeViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.tv_classGradeName = (TextView) itemView.findViewById(R.id.tv_item_title);
        iv_groupIndicator = (ImageView) itemView.findViewById(R.id.iv_group_indicator);
        tv_classManagementNav = (TextView) itemView.findViewById(R.id.tv_class_management_nav);
        tv_launcheModeLabel = (TextView) itemView.findViewById(R.id.tv_launchMode);
    }

    @Override
    public void bindData(INode rootNode) {
        this.classGradeModel = (ClassGradeModel) rootNode;
        // An empty or null name shows "未知" (unknown).
        tv_classGradeName.setText(!TextUtils.isEmpty(classGradeModel.name) ? classGradeModel.name : "未知");
        // The listener reads the classGradeModel field when tapped, so it reports the model bound
        // last; the inherited view is cast to the schedule view contract.
        tv_classManagementNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IStuCourseScheduleView) view).displayClassManageOption(classGradeModel);
            }
        });
        // relaType 0 hides the launch-mode label; any other value shows it.
        tv_launcheModeLabel.setVisibility(classGradeModel.relaType == 0 ? View.GONE : View.VISIBLE);
        // Returning false leaves the touch unconsumed, so other handling of the row still runs;
        // the toast fires only on ACTION_UP.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        // Error 1 toasts that the schedule is empty, 2 that the course is invalid,
                        // and 3 reports the days until the class opens; 0 or any other code shows
                        // nothing.
                        switch (classGradeModel.error) {
                            case 1:
                                GlobalToast.showFailureToast(itemView.getContext(), "课程表为空");
                                break;
                            case 2:
                                GlobalToast.showFailureToast(itemView.getContext(), "无效课程");
                                Log.e("alert", "invalid course");
                                break;
                            case 3:
                                // -1 marks a failed count: if activeDate cannot be parsed, the
                                // ParseException leaves it at -1 and the toast falls back to "未开班"
                                // (class not opened).
                                int interval = -1;
                                try {
                                    interval = TimeUtil.getDateSpace(classGradeModel.activeDate, simpleDateFormat.format(new Date(System.currentTimeMillis())));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (interval != -1) {
                                    GlobalToast.showFailureToast(itemView.getContext(), "距离开班还有" + interval + "天");
                                } else {
                                    GlobalToast.showFailureToast(itemView.getContext(), "未开班");
                                }
                                break;
                            default:
                        }
                        break;

                }
                return false;
            }
        });
        // Expanded headers turn the indicator 90 degrees and collapsed ones reset it to 0, which
        // is needed because recycled holders keep the last rotation.
        if (classGradeModel.isExpanded()) {
            iv_groupIndicator.setRotation(90);
        } else {
            iv_groupIndicator.setRotation(0);
        }
    }

    @Override
    public View getTriggerView() {
        return  itemView;
    }
}
