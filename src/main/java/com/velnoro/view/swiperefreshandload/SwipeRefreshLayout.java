package com.velnoro.view.swiperefreshandload;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的布局：与 com.whos.swiperefreshandload 的同名控件相同(Mode、OnLoadListener 等随之继承)
 */
public class SwipeRefreshLayout extends com.whos.swiperefreshandload.view.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
