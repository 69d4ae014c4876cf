/*
 * Detects whether the on-screen navigation bar is visible by comparing the display's real size
 * with the space given to the app. When it is visible, its height is read from the platform
 * dimension navigation_bar_height.
 */
package com.zenritec.newfeatures;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

/**
 * 导航栏相关工具类
 */
public class NavigationBarUtils {
    /**
     * 获取虚拟功能键高度，未显示时返回0
     */
    public static int getNavigationBarHeightWithJudge(Activity activity) {
        boolean isShow = checkNavigationBarShow(activity);
        if (!isShow) {
            return 0;
        }
        // Looks the system dimension up by name. If the name is absent, getIdentifier returns 0
        // and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = activity.getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 判断虚拟功能键是否打开
     */
    public static boolean checkNavigationBarShow(Activity activity) {

        boolean show = false;
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = activity.getWindow().getDecorView();
        Configuration conf = activity.getResources().getConfiguration();
        // In landscape, widths are compared: a real width of 2340 against a content width of 2214
        // means a bar is shown. The content view must already be laid out; before that its width
        // is 0 and any real width reports a bar.
        if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            show = (point.x != contentView.getWidth());
        } else {
            Point appSize = new Point();
            display.getSize(appSize);
            // In portrait the bar sits at the bottom. For example, a real height of 2340 with an
            // app height of 2214 means a bar is shown.
            show = (appSize.y != point.y);
        }
        return show;
    }
}
