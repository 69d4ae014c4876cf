/*
 * Runs each group command send on a new thread and returns at once with a result handle whose
 * getResult is null until that thread finishes. Subclasses supply the transport through
 * createSendGroupCommandDelegate, and send creates a fresh delegate for each call. The worker
 * thread builds a RealSendCommandResult, whose constructor performs the blocking send, and then
 * stores it into the FutureSendCommandResult already handed to the caller.
 */
package com.zenritec.chatui.utils.im.groupCommand;

import androidx.annotation.Nullable;

import com.zenritec.chatui.utils.im.Command;
import com.zenritec.chatui.utils.im.SendCommandResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupCommandSender {

    public interface OnCommandFeedbackListener {
    }

    protected final List<OnCommandFeedbackListener> onCommandFeedbackListeners = new ArrayList<>();

    public GroupCommandSender() {

    }

    public final SendCommandResult send(final Command command) {
        return realSend(command, createSendGroupCommandDelegate());
    }

    /**
     * Returns before the send has started. A caller polling getResult sees null first, then
     * Success or Fail once the delegate returns.
     */
    final SendCommandResult realSend(final Command command, final SendGroupCommandCommandDelegate sendCommandDelegate) {
        final FutureSendCommandResult futureSendCommandResult = new FutureSendCommandResult();
        new Thread() {
            @Override
            public void run() {
                // The blocking send happens inside this constructor, so the future is filled in
                // only after the delegate has returned.
                RealSendCommandResult realSendCommandResult = new RealSendCommandResult(command, sendCommandDelegate);
                futureSendCommandResult.setRealSendCommandResultData(realSendCommandResult);
            }
        }.start();
        return futureSendCommandResult;
    }

    interface SendGroupCommandCommandDelegate {
        SendCommandResult.SendCommandResultType sendGroupCommand(Command command);
    }

    abstract SendGroupCommandCommandDelegate createSendGroupCommandDelegate();

    private static class RealSendCommandResult implements SendCommandResult {

        public RealSendCommandResult(Command command, SendGroupCommandCommandDelegate sendCommandDelegate) {
            this.result = sendCommandDelegate.sendGroupCommand(command);
        }

        private final SendCommandResultType result;

        @Override
        public @Nullable
        SendCommandResultType getResult() {
            return result;
        }
    }

    private static class FutureSendCommandResult implements SendCommandResult {
        /**
         * volatile lets a polling thread see the object set by the worker thread without locking
         * in getResult.
         */
        private volatile RealSendCommandResult realSendCommandResultData;

        public FutureSendCommandResult() {
        }

        @Override
        public @Nullable
        SendCommandResultType getResult() {
            // Null means the send is still in flight. A stored result can itself report null if
            // the delegate returned null.
            if (realSendCommandResultData == null) {
                return null;
            }
            return realSendCommandResultData.getResult();
        }

        private boolean ready = false;

        /**
         * Accepts only the first value. Once ready is true, later calls return without changing
         * the stored result.
         */
        synchronized void setRealSendCommandResultData(RealSendCommandResult realSendCommandResultData) {
            if (ready) {
                return;
            }
            this.realSendCommandResultData = realSendCommandResultData;
            ready = true;
        }
    }
}
