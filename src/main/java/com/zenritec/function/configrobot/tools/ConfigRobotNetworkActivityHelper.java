package com.zenritec.function.configrobot.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// Keeps a stack of activities so the most recent one can be finished and dropped.
public class ConfigRobotNetworkActivityHelper {

    /**
     * Static, so activities stay referenced until removed. The list is null whenever the stack is
     * empty.
     */
    private static List<Activity> resources;

    public static void put(Activity t) {
        if (resources == null) {
            resources = new ArrayList<>();
        }
        resources.add(t);
    }

    /**
     * Finishes the most recently put activity, then drops it. Calling this on an empty stack does
     * nothing.
     */
    public static void removeCurrent() {
        if (resources == null || resources.size() == 0) {
            return;
        }
        Activity t = resources.get(resources.size() - 1);
        t.finish();
        resources.remove(resources.size() - 1);
        if (resources.size() == 0) {
            resources = null;
        }
    }
}
