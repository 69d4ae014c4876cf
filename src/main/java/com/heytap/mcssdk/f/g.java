package com.heytap.mcssdk.f;

import android.text.TextUtils;

public class g {
    // Parses an int, returning -1 for empty or invalid input.
    public static int a(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                c.e("parseInt--NumberFormatException" + e.getMessage());
            }
        }
        return -1;
    }

    // Builds a string from an array of character codes.
    public static String a(int[] codes) {
        StringBuilder sb = new StringBuilder();
        for (int i : codes) {
            sb.append((char) i);
        }
        return sb.toString();
    }
}
