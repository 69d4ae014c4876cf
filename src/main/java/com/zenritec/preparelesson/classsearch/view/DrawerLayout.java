package com.zenritec.preparelesson.classsearch.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 搜索课堂页的侧滑筛选栏容器（右侧抽屉）
 */
public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
