/*
 * A single string-returning post call taking a URL and name/value pairs.
 */
package com.zenritec.chatui.utils.net;

import android.util.Pair;

import java.util.List;

public interface IConnect {
    String post(String src, List<Pair<String, String>> params) ;
}
