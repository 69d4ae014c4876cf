package com.heytap.mcssdk.f;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class a {
    // Builds the decryption key from a byte-swapped UTF-8 string.
    private static String a() {
        byte[] byteUTF8 = a("");
        a(byteUTF8);
        return byteUTF8 != null ? new String(byteUTF8, Charset.forName("UTF-8")) : "";
    }

    // Returns the UTF-8 bytes of the string, or an empty array on null or failure.
    public static byte[] a(String str) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unused) {
            return new byte[0];
        }
    }

    // Swaps each pair of adjacent bytes in place; a trailing odd byte is left alone.
    public static byte[] a(byte[] bytes) {
        int i;
        int length = bytes.length;
        if (length % 2 == 0) {
            i = bytes.length;
        } else {
            i = bytes.length - 1;
        }
        for (int index = 0; index < i; index += 2) {
            byte b = bytes[index];
            int next = index + 1;
            bytes[index] = bytes[next];
            bytes[next] = b;
        }
        return bytes;
    }

    // Decrypts the given string, returning "" when it is empty or decryption fails.
    public static String b(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return b.a(str, a());
            } catch (Exception e) {
                c.e("desDecrypt-" + e.getMessage());
            }
        }
        return "";
    }
}
