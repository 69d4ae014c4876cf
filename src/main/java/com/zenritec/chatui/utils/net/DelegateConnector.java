/*
 * Implements IConnect by forwarding each post, URL and parameters unchanged, to OkHelper.connect.
 */
package com.zenritec.chatui.utils.net;

import android.util.Pair;

import com.zenritec.chatui.utils.OkHelper;

import java.util.List;

public class DelegateConnector implements IConnect{
    @Override
    public String post(String src, List<Pair<String, String>> params) {
       return OkHelper.connect(src,params);
    }
}
