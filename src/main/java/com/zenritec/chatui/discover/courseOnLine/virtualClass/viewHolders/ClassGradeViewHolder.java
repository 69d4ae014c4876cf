/*
 * Binds a class-grade tree node to a header row. The row shows the node's name, or a fallback
 * label when the name is empty, and rotates the group arrow to match the expansion state. When a
 * finger lifts off the row, a failure toast appears for the node's error codes. The whole row is
 * returned as the trigger view.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass.viewHolders;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.view.GlobalToast;

public class ClassGradeViewHolder extends BaseNodeViewHolder{
    public TextView tv_classGradeName;
    public ImageView iv_groupIndicator;
    private View itemView;
    public TextView tv_classManagementNav;
    private ClassGradeModel classGradeModel;

    public ClassGradeViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;

        tv_classGradeName=(TextView)itemView.findViewById(R.id.tv_classGradeName);
        iv_groupIndicator=(ImageView)itemView.findViewById(R.id.iv_groupIndicator);
        tv_classManagementNav=(TextView)itemView.findViewById(R.id.tv_classManagementNav);
        // The management nav label is hidden once here, and bindData never touches it, so it stays
        // invisible for every bound node.
        tv_classManagementNav.setVisibility(View.INVISIBLE);
    }


    @Override
    public void bindData(INode node) {
        classGradeModel=(ClassGradeModel)node;
        tv_classGradeName.setText(!TextUtils.isEmpty(classGradeModel.name)?classGradeModel.name:"未知");
        // Each bind replaces the previous listener, and the listener reads the classGradeModel
        // field at touch time, so a recycled holder reports the last bound node. Returning false
        // leaves the event unconsumed, so normal click handling still runs after the toast.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getActionMasked()== MotionEvent.ACTION_UP){
                    // Error 2 and error 1 each show their own failure toast; any other value,
                    // including 0, shows nothing.
                    switch (classGradeModel.error){
                        case 2:
                            GlobalToast.showFailureToast(itemView.getContext(),"无效课程");
                            Log.e("alert","invalid course");
                            break;
                        case 1:
                            GlobalToast.showFailureToast(itemView.getContext(),"课程表为空");
                            break;
                    }
                }
                return false;
            }
        });
        // The rotation is set in both branches so a recycled row never keeps the previous node's
        // arrow angle.
        if(classGradeModel.isExpanded()){
            iv_groupIndicator.setRotation(90);
        }else {
            iv_groupIndicator.setRotation(0);
        }
    }

    @Override
    public View getTriggerView() {
        return itemView;
    }
}
