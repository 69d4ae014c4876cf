/*
 * Shows a bottom-anchored popup listing caller-supplied options as icon-and-text rows above a
 * cancel button. It reports a tapped row to the listener, together with the callback data from the
 * latest display call. The constructor builds the popup once. display copies the options, rebuilds
 * the rows through refreshContent, shows the popup and sets the window value to 0.5, and the
 * dismiss listener sets it back to 1.0. Picking a row does not close the popup, so the caller
 * calls dismiss when done.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.popWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.CommonCallBackDataModel;
import com.zenritec.chatui.model.ItemViewModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigatorWindow {
    private Activity mActivity;
    private PopupWindow pop_options;
    private CommonCallBackDataModel callBackDataModel;
    private List<ItemViewModel> options = new ArrayList<>();
    private LinearLayout v_container;
    private OnOptionPickListener onOptionPickListener;

    public BottomNavigatorWindow(Activity activity) {
        this.mActivity = activity;
        if (pop_options == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.window_bottom_navigator, null);
            v_container = (LinearLayout) view.findViewById(R.id.v_container);
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_options.dismiss();
                }
            });
            // MATCH_PARENT is -1, so the rounded product is still -1 and the popup spans the full
            // width.
            pop_options = new PopupWindow(view, Math.round(1.0F * ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_options.setOutsideTouchable(true);
            pop_options.setFocusable(true);
            pop_options.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop_options.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewUtil.setWindowAlpha(mActivity, 1.0F);
                }
            });
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    /**
     * Clears and refills the window's own list instead of keeping the caller's list, so later
     * changes to the argument do not alter the rows already built.
     */
    public void display(View root, CommonCallBackDataModel callBackDataModel, List<ItemViewModel> options) {
        this.options.clear();
        this.callBackDataModel = callBackDataModel;
        this.options.addAll(options);
        refreshContent();
        pop_options.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        ViewUtil.setWindowAlpha(mActivity, 0.5F);
    }

    private void refreshContent() {
        v_container.removeAllViews();
        // With no options the container stays empty, but display still shows the popup with only
        // the cancel button.
        if (options == null || options.size() <= 0) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            ItemViewModel itemViewModel = options.get(i);
            // Inflating against v_container without attaching gives the row LinearLayout
            // parameters, which is why the MarginLayoutParams cast holds; the top margin of 5 is
            // in raw pixels.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_tv_and_icon, v_container, false);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = 5;
            TextView tv_text = view.findViewById(R.id.tv_text);
            // Null or empty text falls back to the literal "unknown".
            tv_text.setText(!TextUtils.isEmpty(itemViewModel.getText()) ? itemViewModel.getText() : "unknown");
            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(itemViewModel.getResourceId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemViewModel is captured per row, but callBackDataModel is read from the
                    // field, so the value from the most recent display is reported.
                    if (onOptionPickListener != null) {
                        onOptionPickListener.onOptionPick(itemViewModel, callBackDataModel);
                    }
                }
            });
            v_container.addView(view, layoutParams);
        }
    }

    public interface OnOptionPickListener {
        void onOptionPick(ItemViewModel item, CommonCallBackDataModel callBackDataModel);
    }

    public void dismiss() {
        // Guarded by isShowing, so calling this on a closed popup does nothing.
        if (pop_options.isShowing()) {
            pop_options.dismiss();
        }
    }
}
