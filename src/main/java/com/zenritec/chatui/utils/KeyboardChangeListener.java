package com.zenritec.chatui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起：比较窗口可见区域与内容高度，差值超过内容高度的 1/4 视为键盘弹出。
 * 页面销毁时调用 destroy() 移除监听。
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean isShow;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int total = contentView.getRootView().getHeight();
        int keyboardHeight = total - visible.bottom;
        boolean show = keyboardHeight > total / 4;
        // 只在状态变化时回调
        if (show != isShow) {
            isShow = show;
            if (keyBoardListener != null) keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }

    public void destroy() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
