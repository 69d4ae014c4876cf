// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): the
// offline push settings of a send; nothing is pushed in-process.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
