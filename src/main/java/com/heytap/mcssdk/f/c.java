/*
 * Two static methods write debug and error messages to the Android log, each gated by two boolean
 * flags and prefixed by a shared prefix and separator.
 */
package com.heytap.mcssdk.f;

import android.util.Log;

public class c {
    private static String b = "";
    private static boolean e = true;
    private static boolean g = true;
    private static String h = "-->";
    private static boolean i = true;

    // Debug-level log.
    public static void b(String str) {
        if (e && i) {
            Log.d("", b + h + str);
        }
    }

    // Error-level log.
    public static void e(String str) {
        if (g && i) {
            Log.e("", b + h + str);
        }
    }
}
