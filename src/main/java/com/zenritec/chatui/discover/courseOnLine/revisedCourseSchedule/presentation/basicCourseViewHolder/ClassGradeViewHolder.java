/*
 * Binds a class-grade header row of the course tree, showing the grade name, a label for a
 * non-zero relation type, a rotated expand arrow and a management link. Each bindData call casts
 * the node to ClassGradeModel, stores it, and attaches new listeners that read the stored model,
 * so a recycled holder acts on the last bound node. When a finger lifts off the row, a failure
 * toast chosen by the model's error code is shown. The touch is not consumed, so the row, which is
 * also the trigger view, still reacts to it.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.basicCourseViewHolder;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.BasicCourseContract.IBasicCourseView;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.utils.TimeUtil;
import com.zenritec.chatui.view.GlobalToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassGradeViewHolder extends BaseNodeViewHolder {
    private ClassGradeModel classGradeModel;
    public TextView tv_classGradeName;
    public ImageView iv_groupIndicator;
    public TextView tv_classManagementNav;
    private View itemView;
    /**
     * Gives today's date as year-month-day text so it can be passed with activeDate to
     * TimeUtil.getDateSpace; each holder has its own instance.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tv_launcheModeLabel ;
    public ClassGradeViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;
        tv_classGradeName=itemView.findViewById(R.id.tv_classGradeName);
        iv_groupIndicator=itemView.findViewById(R.id.iv_groupIndicator);
        tv_classManagementNav=itemView.findViewById(R.id.tv_classManagementNav);
        tv_launcheModeLabel=itemView.findViewById(R.id.tv_launcheModeLabel);


    }

    @Override
    public void bindData(INode node) {
        // A node of any other class throws ClassCastException here; the factory only builds this
        // holder for model type 1.
        this.classGradeModel= (ClassGradeModel) node;
        tv_classGradeName.setText(TextUtils.isEmpty(classGradeModel.name)?"未知":classGradeModel.name);

        // Both branches set visibility so a recycled row doesn't keep the label from an earlier
        // node.
        if(classGradeModel.relaType == 0){
            tv_launcheModeLabel.setVisibility(View.GONE);
        }else{
            tv_launcheModeLabel.setVisibility(View.VISIBLE);
        }
        tv_classManagementNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IBasicCourseView)view).displayClassManageOption(classGradeModel);
            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getActionMasked()== MotionEvent.ACTION_UP){
                    // Codes 1 and 2 show fixed messages, 3 shows a day count, and any other code,
                    // 0 included, shows nothing.
                    switch (classGradeModel.error){
                        case 1:{
                            GlobalToast.showFailureToast(itemView.getContext(),"课程表为空");
                            break;
                        }case 2:{
                            GlobalToast.showFailureToast(itemView.getContext(),"无效课程");
                            Log.e("alert", "invalid course");
                            break;
                        }case 3:{
                            // -1 means no usable interval. It stays -1 when a date can't be
                            // parsed, and then the fixed fallback message is shown instead of a
                            // day count.
                            int interval= -1;
                            try {
                                interval = TimeUtil.getDateSpace(classGradeModel.activeDate , simpleDateFormat.format(new Date(System.currentTimeMillis())));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if(interval!=-1){
                                GlobalToast.showFailureToast(itemView.getContext(),"距离开班还有"+interval+"天");
                            }else{
                                GlobalToast.showFailureToast(itemView.getContext(),"未开班");
                            }
                            break;
                        }default:
                            break;
                    }
                }

                // Do not consume the event so the tree view can still handle expand/collapse
                return false;
            }
        });
        // Expanded rows turn the arrow 90 degrees, and collapsed rows reset it to 0 so a recycled
        // view doesn't keep an old angle.
        if(classGradeModel.isExpanded()){
            iv_groupIndicator.setRotation(90f);
        }else{
            iv_groupIndicator.setRotation(0f);
        }

    }

    /**
     * The whole row is the trigger view, the same view whose touch listener returns false.
     */
    @Override
    public View getTriggerView() {
        return itemView;
    }
}
