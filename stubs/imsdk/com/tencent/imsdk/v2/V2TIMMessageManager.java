// Stands in for Tencent's IM SDK (com.tencent.imsdk, served, but its native library does not load on the JVM): making,
// sending and reading back messages in this process. A message sent to the signed-in account (or put into a group by
// someone else) goes to the advanced-message listeners on the main thread; the static messageArrived plays a peer's
// message reaching the signed-in account, as a test calls it.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private static final V2TIMMessageManager sInstance = new V2TIMMessageManager();

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    /** 本进程里发出和收到的全部消息，先后为序 */
    private final List<V2TIMMessage> messages = new ArrayList<>();
    private int lastMsgID;

    static V2TIMMessageManager getInstance() {
        return sInstance;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.textElem = new V2TIMTextElem();
        message.textElem.setText(text);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.customElem = new V2TIMCustomElem();
        message.customElem.setData(data);
        return message;
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        return send(message, receiver, groupID, callback);
    }

    String send(V2TIMMessage message, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            callback.onError(6014, "not logged in");
            return null;
        }
        if (TextUtils.isEmpty(receiver) && TextUtils.isEmpty(groupID)) {
            callback.onError(6017, "no receiver or group");
            return null;
        }
        String msgID = post(me, TextUtils.isEmpty(groupID) ? receiver : null, TextUtils.isEmpty(groupID) ? null : groupID, message);
        callback.onSuccess(message);
        return msgID;
    }

    /** Plays the service: sender's message reaches the signed-in account (groupID null) or a group it is in. */
    public static void messageArrived(String sender, String groupID, V2TIMMessage message) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me != null) {
            sInstance.post(sender, groupID == null ? me : null, groupID, message);
        }
    }

    private String post(String sender, String receiver, String groupID, final V2TIMMessage message) {
        message.sender = sender;
        message.receiver = receiver;
        message.groupID = groupID;
        String msgID;
        synchronized (messages) {
            messages.add(message);
            msgID = String.valueOf(++lastMsgID);
        }
        // 收信人是当前登录帐号的单聊消息、别人发到群里的消息，在主线程交给监听者
        String me = V2TIMManager.getInstance().getLoginUser();
        if (groupID == null ? receiver.equals(me) : !sender.equals(me)) {
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    for (V2TIMAdvancedMsgListener listener : listeners) {
                        listener.onRecvNewMessage(message);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver.run();
            } else {
                new Handler(Looper.getMainLooper()).post(deliver);
            }
        }
        return msgID;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(userID, null, count, lastMsg, callback);
    }

    private void history(String userID, String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        synchronized (messages) {
            // 从新到旧，从 lastMsg 的前一条起
            int i = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            while (--i >= 0 && list.size() < count) {
                V2TIMMessage m = messages.get(i);
                if (groupID != null ? groupID.equals(m.groupID)
                        : m.groupID == null && userID.equals(m.getUserID()) && (me.equals(m.sender) || me.equals(m.receiver))) {
                    list.add(m);
                }
            }
        }
        callback.onSuccess(list);
    }
}
