/*
 * Group transport for GroupCommandSender, created once through getInstance. It sends each
 * command's content as a UTF-8 custom message to the group whose ID is command.dst. Its delegate
 * calls the SDK's group custom-message send, then blocks on a latch until a callback records
 * Success or Fail. That blocking relies on GroupCommandSender calling it from its own worker
 * thread.
 */
package com.zenritec.chatui.utils.im.groupCommand;

import android.os.SystemClock;
import android.util.Log;

import com.zenritec.chatui.utils.im.Command;
import com.zenritec.chatui.utils.im.SendCommandResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

public final class TIMGroupCommandSender extends GroupCommandSender {

    private TIMGroupCommandSender() {
        super();
    }

    @Override
    GroupCommandSender.SendGroupCommandCommandDelegate createSendGroupCommandDelegate() {
        return new TIMSendCommandDelegate();
    }

    /**
     * The SDK callback sets the volatile result type before counting down the latch, and the
     * waiting thread reads the type after await returns.
     */
    static class SendingFlag {
        volatile SendCommandResult.SendCommandResultType sendCommandResultType;
        final CountDownLatch done = new CountDownLatch(1);
    }

    private static final class TIMSendCommandDelegate implements SendGroupCommandCommandDelegate {

        @Override
        public SendCommandResult.SendCommandResultType sendGroupCommand(Command command) {
            SendingFlag sendingFlag = new SendingFlag();
            // The send below passes the content as UTF-8 bytes, command.dst as the group ID and 1
            // as the priority argument. Its callbacks run asynchronously, so the outcome is
            // collected through sendingFlag.
            Log.i("timCommandDispatcher", "\n{\"destination\":" + command.dst + ",\n\"content\":\"" + command.content + "\"\n}");
            // 发送群组自定义消息
            V2TIMManager.getInstance().sendGroupCustomMessage(command.content.getBytes(StandardCharsets.UTF_8), command.dst, 1,
                    new V2TIMSendCallback<V2TIMMessage>() {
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
                // There is no timeout here. The wait ends only when onError or onSuccess counts
                // down, or when the thread is interrupted.
                sendingFlag.done.await();
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the current value is returned, which is
                // null if neither callback has run.
                Thread.currentThread().interrupt();
            }
            return sendingFlag.sendCommandResultType;
        }
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance. The second null check inside the lock prevents a duplicate.
     */
    private static volatile TIMGroupCommandSender instance;

    public static TIMGroupCommandSender getInstance() {
        if (instance == null) {
            synchronized (TIMGroupCommandSender.class) {
                if (instance == null) {
                    instance = new TIMGroupCommandSender();
                }
            }
        }
        return instance;
    }
}
