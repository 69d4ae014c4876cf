/*
 * Sends command strings as one-to-one custom messages through the IM SDK, and turns incoming
 * custom-text or image messages into Feedback objects for the inherited
 * onCommandFeedbackListeners. The private constructor runs only through getInstance, and it
 * registers one advanced message listener with the SDK message manager. Sending goes through the
 * delegate that createSendCommandDelegate returns. Its sendCommand blocks the calling thread on a
 * latch until an SDK callback records Success or Fail.
 */
package com.zenritec.chatui.utils.im;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class TIMCommandSender extends CommandSender {

    /**
     * Only getInstance calls this, and its double-checked lock keeps the SDK listener below to a
     * single registration.
     */
    private TIMCommandSender() {
        super();

        // 收到普通消息和群消息的回调
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);

                // A message that has a custom element is handled as text feedback. Any other
                // message goes to the image branch, where a message with no image element is
                // dropped.
                V2TIMCustomElem timCustomElem = msg.getCustomElem();
                String data = null;
                if (timCustomElem != null) {
                    byte[] timCustomElemData = timCustomElem.getData();
                    if (timCustomElemData != null) {
                        try {
                            // The payload is decoded as UTF-8. If decoding throws, data stays null
                            // and the message is ignored just below.
                            data = new String(timCustomElemData, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(data == null){
                        return;
                    }

                    Log.i("timCommandDispatcher", "\n{\"sender\":" + msg.getSender() + ",\n\"content\":\"" + data + "\"\n}");
                    if (data.isEmpty()) {
                        return;
                    }
                    // Only payloads that contain the literal substring "type":101 are forwarded.
                    // This is a plain text match, not a JSON parse, so "type": 101 with a space
                    // would not match.
                    if (data.contains("\"type\":101")) {
                        List<OnCommandFeedbackListener> availableListeners = onCommandFeedbackListeners;
                        if (availableListeners == null || availableListeners.isEmpty()) {
                            return;
                        }
                        for (OnCommandFeedbackListener listener : onCommandFeedbackListeners) {
                            // Each listener gets a Feedback built from the decoded text and the
                            // sender ID, using the two-argument constructor. The image branch
                            // passes MessageType.Image explicitly instead.
                            listener.onReceived(new Feedback(data, msg.getSender()));
                        }
                    }
                } else {
                    V2TIMImageElem timImageElem = msg.getImageElem();
                    if(timImageElem == null){
                        return;
                    }
                    List<V2TIMImageElem.V2TIMImage> timImageList = timImageElem.getImageList();
                    if(timImageList == null || timImageList.isEmpty()){
                        return;
                    }
                    // Only the URL of the first image entry is forwarded. Later entries are
                    // ignored, and an empty or missing URL stops the message here.
                    String timImageListFirstUrl = timImageList.get(0).getUrl();
                    if(timImageListFirstUrl == null || timImageListFirstUrl.isEmpty()){
                        return;
                    }
                    List<OnCommandFeedbackListener> availableListeners = onCommandFeedbackListeners;
                    if (availableListeners == null || availableListeners.isEmpty()) {
                        return;
                    }
                    for (OnCommandFeedbackListener listener : onCommandFeedbackListeners) {
                        listener.onReceived(new Feedback(timImageListFirstUrl, msg.getSender(), MessageType.Image));
                    }
                }
            }

            // This override and the revocation one below only call the default implementation, so
            // read receipts and revoked messages produce no feedback.
            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                super.onRecvMessageRevoked(msgID);
            }
        });
    }

    @Override
    SendCommandDelegate createSendCommandDelegate() {
        return new TIMSendCommandDelegate();
    }

    /**
     * Hands one send's outcome from the SDK callback to the thread waiting in sendCommand. The
     * callback writes the type before counting down the latch, and await returning guarantees the
     * waiter sees that write.
     */
    static class SendingFlag {
        SendCommandResult.SendCommandResultType sendCommandResultType;
        final CountDownLatch done = new CountDownLatch(1);
    }

    private static final class TIMSendCommandDelegate implements SendCommandDelegate {

        @Override
        public SendCommandResult.SendCommandResultType sendCommand(Command command) {
            SendingFlag sendingFlag = new SendingFlag();
            // The content is sent as UTF-8 bytes, which matches the UTF-8 decoding done on
            // receipt.
            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(command.content.getBytes(StandardCharsets.UTF_8));
            Log.i("timCommandDispatcher", "\n{\"destination\":" + command.dst + ",\n\"content\":\"" + command.content + "\"\n}");
            // Sends one-to-one to command.dst with no group ID. In the SDK's sendMessage parameter
            // order, the following arguments are priority 0, online-users-only true and no offline
            // push info.
            V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, command.dst, null, 0, true, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String desc) {
                    sendingFlag.sendCommandResultType = SendCommandResult.SendCommandResultType.Fail;
                    sendingFlag.done.countDown();
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    sendingFlag.sendCommandResultType = SendCommandResult.SendCommandResultType.Success;
                    sendingFlag.done.countDown();
                }
            });
            try {
                // Waits with no time limit until onError or onSuccess counts down. onProgress
                // never releases the latch, so this must not run on the main thread.
                sendingFlag.done.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The method then returns whatever type has been
                // recorded, which is null if no callback has run yet.
                Thread.currentThread().interrupt();
            }
            return sendingFlag.sendCommandResultType;
        }
    }

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    private static volatile TIMCommandSender instance;

    public static TIMCommandSender getInstance() {
        // The outer check skips locking once the instance exists. The inner check keeps two racing
        // callers from both constructing it and registering two SDK listeners.
        if (instance == null) {
            synchronized (TIMCommandSender.class) {
                if (instance == null) {
                    instance = new TIMCommandSender();
                }
            }
        }
        return instance;
    }
}
