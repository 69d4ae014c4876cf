package com.lanlevio;

import android.util.Log;

public class DemoLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
