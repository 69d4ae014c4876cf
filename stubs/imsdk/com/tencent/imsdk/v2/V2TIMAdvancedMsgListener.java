// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): the
// listener V2TIMMessageManager hands new messages of the signed-in account to (on the main thread).
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
