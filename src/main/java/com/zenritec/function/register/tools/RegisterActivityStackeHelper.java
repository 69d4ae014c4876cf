/*
 * Keeps registration activities in one static list in push order, so the flow can close its top
 * screen or every screen at once. The list is created lazily on put and reset to null once
 * emptied, so removeCurrent and removeAll check for null first.
 */
package com.zenritec.function.register.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivityStackeHelper {

    private static List<Activity> resources;

    /* 向栈押入一个Activity*/
    public static void put(Activity activity) {
        if (resources == null) {
            resources = new ArrayList<>();
        }
        removeDestroyed();
        resources.add(activity);
    }

    private static void removeDestroyed() {
        // Walks from the end so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = resources.size() - 1; i >= 0; i--) {
            if (resources.get(i).isDestroyed()) {
                resources.remove(i);
            }
        }
    }

    /* 移除最顶部的一个Activity*/
    public static void removeCurrent() {

        if (resources == null || resources.size() == 0) {
            return;
        }
        Activity activity = resources.get(resources.size() - 1);
        activity.finish();
        resources.remove(resources.size() - 1);

        if (resources.size() == 0) {
            resources = null;
        }
    }

    /// 移除全部Activity
    public static void removeAll() {
        if (resources == null || resources.size() == 0) {
            return;
        }
        for (int i = resources.size() - 1; i >= 0; i--) {

            Activity activity = resources.get(i);
            activity.finish();
        }
        resources.clear();
        resources = null;
    }

}
