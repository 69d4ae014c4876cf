/*
 * Sets the activity window's alpha back to 1 whenever the popup window this listener is attached
 * to is dismissed.
 */
package com.velnoro.listener;

import android.app.Activity;
import android.widget.PopupWindow;

import com.zenritec.chatui.utils.ViewUtil;

public class DefaultOnDismissListener implements PopupWindow.OnDismissListener {
    private Activity activity;
    public DefaultOnDismissListener(Activity activity){
        this.activity=activity;
    }
    @Override
    public void onDismiss() {
        ViewUtil.setWindowAlpha(activity,1f);
    }
}
