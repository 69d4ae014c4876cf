// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): a
// message. V2TIMMessageManager fills in who sent it to whom when it is sent or arrives.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    String sender;
    /** 单聊的收信人；群消息为 null */
    String receiver;
    String groupID;

    public String getSender() {
        return sender;
    }

    public String getGroupID() {
        return groupID;
    }

    /** 单聊时为会话的对方（当前登录帐号发出的是收信人，收到的是发信人），群消息为 null */
    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser()) ? receiver : sender;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }
}
