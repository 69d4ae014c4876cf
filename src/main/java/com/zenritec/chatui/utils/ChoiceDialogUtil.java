/*
 * Builds a titled list popup from the fs_view_list layout, plugs in the caller's adapter and item
 * click listener, dims the activity window, and shows the popup centered over the activity's decor
 * view. The popup is returned so the caller can dismiss it, and a DefaultOnDismissListener built
 * with the activity is attached to handle dismissal.
 */
package com.zenritec.chatui.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.listener.DefaultOnDismissListener;
import com.zenritec.chatui.utils.ViewUtil;

public class ChoiceDialogUtil {

    public static PopupWindow showListInfo(BaseAdapter adapter, String title, Activity activity, AdapterView.OnItemClickListener itemClickListener) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.fs_view_list, null);

        TextView TV_list_info = contentView.findViewById(R.id.TV_list_info);
        TV_list_info.setText(title);

        ListView LV_audition = contentView.findViewById(R.id.LV_audition);

        int count = adapter.getCount();

        // With more than six items, the list height is capped at half the screen height, for
        // example 960 px on a 1920 px screen. With six or fewer items, the list keeps the height
        // set by its layout.
        if (count > 6) {
            LinearLayout.LayoutParams scancodeParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.getScreenHeight() / 2);
            LV_audition.setLayoutParams(scancodeParams);
        }

        // The popup is 25/36 of the screen width, rounded: 1080 px gives 750 px.
        PopupWindow POP_audition = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), LinearLayout.LayoutParams.WRAP_CONTENT);
        POP_audition.setAnimationStyle(R.style.animation_tipdialog);

        LV_audition.setAdapter(adapter);
        LV_audition.setOnItemClickListener(itemClickListener);

        // Focus, together with the empty background, lets the back key and touches outside the
        // popup close it.
        POP_audition.setFocusable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        POP_audition.setBackgroundDrawable(new ColorDrawable());
        POP_audition.setOutsideTouchable(true);
        POP_audition.setOnDismissListener(new DefaultOnDismissListener(activity));

        // The window is dimmed before the popup is shown.
        ViewUtil.setWindowAlpha(activity, 0.7f);
        POP_audition.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        return POP_audition;
    }
}
