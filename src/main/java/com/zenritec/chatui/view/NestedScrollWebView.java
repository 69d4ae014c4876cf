package com.zenritec.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可嵌套滚动的 WebView：放在 NestedScrollView / CoordinatorLayout 中时参与嵌套滚动。
 */
public class NestedScrollWebView extends WebView {
    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
