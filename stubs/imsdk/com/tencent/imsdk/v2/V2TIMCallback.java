// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): the
// callback of a call that hands back no value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onError(int code, String desc);

    void onSuccess();
}
