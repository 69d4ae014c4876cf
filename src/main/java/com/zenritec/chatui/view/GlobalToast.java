/*
 * Shows a toast centred on screen, built from the toast_global layout with a status icon and a
 * message. The success and failure variants differ only in the icon drawable. The two-argument
 * overloads use Toast.LENGTH_SHORT. Each call creates and shows its own Toast.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;

public class GlobalToast {

    /**
     * duration goes straight to Toast.setDuration, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showSuccessToast(Context context, String msg, int duration) {
        Toast mToast = new Toast(context);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // The layout is inflated with no parent because the toast owns the view.
        View contentView = View.inflate(context, R.layout.toast_global, null);
        ((ImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.toast_success);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        mToast.setView(contentView);
        mToast.show();
    }

    public static void showFailureToast(Context context, String msg, int duration) {
        Toast mToast = new Toast(context);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        View contentView = View.inflate(context, R.layout.toast_global, null);
        ((ImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.toast_error);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        mToast.setView(contentView);
        mToast.show();
    }

    public static void showSuccessToast(Context context, String msg) {
        showSuccessToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showFailureToast(Context context, String msg) {
        showFailureToast(context, msg, Toast.LENGTH_SHORT);
    }

}
