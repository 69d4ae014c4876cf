/*
 * Shows a centered popup with four actions for one class and forwards the chosen action with its
 * ClassGradeModel to a listener. The actions are view details, set or cancel voice-launched class,
 * quit class, and cancel. The constructor builds the popup once. Each show call rebuilds the
 * adapter and the item-click handler for the given model, shows the popup and sets the window
 * value to 0.5. The dismiss listener sets it back to 1.0. Every item tap closes the popup after
 * the listener has been notified.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.popWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.Arrays;

public class ClassManageOptionWindow {
    private Activity mActivity;
    private PopupWindow pw_classManageOption;
    private ListView lv_classManageOption;
    private MyBaseAdapter<String> mAdapter;
    private OnClassGradeManageOptionPickListener onClassGradeManageOptionPickListener;

    public ClassManageOptionWindow(Activity activity) {
        this.mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.fs_view_list, null);
        lv_classManageOption = view.findViewById(R.id.lv_data);
        TextView tv_title = view.findViewById(R.id.tv_title);
        // The title reads "Please choose".
        tv_title.setText("请选择");
        // Width is screen width * 25 / 36, e.g. a 1080 px wide screen gives 750 px; height follows
        // the content.
        pw_classManageOption = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_classManageOption.setAnimationStyle(R.style.animation_tipdialog);
        pw_classManageOption.setOutsideTouchable(true);
        pw_classManageOption.setFocusable(true);
        pw_classManageOption.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw_classManageOption.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the value set in show on every close, including outside taps and the
                // item handler's dismiss.
                ViewUtil.setWindowAlpha(mActivity, 1.0F);
            }
        });
    }

    public void show(View root, ClassGradeModel classGradeModel) {
        String[] launchModeTips;
        // Only the second label depends on relaType: 1 offers cancelling the voice-launched class
        // and any other value offers setting it. Both labels route to
        // handleModifyCourseLaunchModeIntent, which decides what to do with the model.
        if (classGradeModel.relaType == 1) {
            launchModeTips = new String[]{"查看详情", "取消语音启动上课", "退出班级", "取消"};
        } else {
            launchModeTips = new String[]{"查看详情", "设置为语音启动上课", "退出班级", "取消"};
        }
        // The final copy lets the anonymous adapter look up labels by position.
        final String[] ss = launchModeTips;
        mAdapter = new MyBaseAdapter<String>(Arrays.asList(launchModeTips)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call without reusing convertView. Each row's
                // height is screen height * 5 / 64, e.g. 1920 px gives 150 px.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fs_item_view_list_textview, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 64.0f)));
                TextView tv_item = convertView.findViewById(R.id.tv_item);
                tv_item.setText(ss[position]);
                return convertView;
            }
        };
        lv_classManageOption.setAdapter(mAdapter);
        lv_classManageOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the label array order. Position 3 (cancel) falls through to
                // default and only closes the popup, and with no listener set every row just
                // closes it.
                switch (position) {
                    case 0:
                        if (onClassGradeManageOptionPickListener != null) {
                            onClassGradeManageOptionPickListener.handleBrowseClassGradeIntent(classGradeModel);
                        }
                        break;
                    case 1:
                        if (onClassGradeManageOptionPickListener != null) {
                            onClassGradeManageOptionPickListener.handleModifyCourseLaunchModeIntent(classGradeModel);
                        }
                        break;
                    case 2:
                        if (onClassGradeManageOptionPickListener != null) {
                            onClassGradeManageOptionPickListener.handleQuitClassGradeIntent(classGradeModel);
                        }
                        break;
                    default:
                        break;
                }
                // Dismissal comes after the listener call, so the listener runs while the popup is
                // still showing.
                pw_classManageOption.dismiss();
            }
        });
        pw_classManageOption.showAtLocation(root, Gravity.CENTER, 0, 0);
        ViewUtil.setWindowAlpha(mActivity, 0.5F);
    }

    public void setOnClassGradeManageOptionPickListener(OnClassGradeManageOptionPickListener onClassGradeManageOptionPickListener) {
        this.onClassGradeManageOptionPickListener = onClassGradeManageOptionPickListener;
    }

    /**
     * One callback per action row; each receives the model passed to the show call that built the
     * current click handler.
     */
    public interface OnClassGradeManageOptionPickListener {
        void handleBrowseClassGradeIntent(ClassGradeModel classGradeModel);

        void handleModifyCourseLaunchModeIntent(ClassGradeModel classGradeModel);

        void handleQuitClassGradeIntent(ClassGradeModel classGradeModel);
    }
}
