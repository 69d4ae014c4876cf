/*
 * Builds dialogs that wrap a caller's view: one is docked at the bottom at full display width, and
 * the other is sized to 28/36 of the screen width. Neither method calls show, so the caller must
 * show the returned dialog.
 */
package com.zenritec.chatui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenritec.chatui.R;

public class DialogUtil {

    public static Dialog showDialogAtBottom(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // With bottom gravity, this y offset is measured from the bottom edge of the screen.
        lp.y = -20; // 新位置Y坐标
        // The width is the display's full pixel width, so the dialog spans the screen.
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 内容加上窗框的边距，选项都露出来

        lp.alpha = 0.9f; // 透明度
        dialogWindow.setAttributes(lp);

        return dialog;
    }


    public static Dialog showDialogAtCenter(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.style_tipdialog);

        // 28/36 of the screen width, rounded: 1080 px gives 840 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Math.round(ViewUtil.getScreenWidth() * 28 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

}
