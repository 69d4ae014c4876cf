// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): a
// C2C read receipt, as handed to V2TIMAdvancedMsgListener.onRecvC2CReadReceipt.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
