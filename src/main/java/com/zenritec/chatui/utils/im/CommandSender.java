/*
 * Sends a Command in the background and lets listeners receive feedback. send asks the subclass
 * for a delegate, and realSend runs that delegate's blocking sendCommand on a new thread.
 * Meanwhile it returns a placeholder result at once. The placeholder reports null until the thread
 * stores the finished result, then forwards to it. Feedback carries text or image content. The
 * shown base class only keeps the listener list and never calls it.
 */
package com.zenritec.chatui.utils.im;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

abstract public class CommandSender {

    /**
     * Listeners are added and removed by identity through the two final methods below, and
     * duplicates are allowed.
     */
    protected final List<OnCommandFeedbackListener> onCommandFeedbackListeners = new ArrayList<>();

    public interface OnCommandFeedbackListener {
        void onReceived(Feedback feedback);
    }

    public enum MessageType {
        Text, Image
    }

    public static class Feedback {
        public final String content;
        public final MessageType messageType;

        public Feedback(String content, String src) {
            this.content = content;
            messageType = MessageType.Text;
        }

        public Feedback(String content, String src, MessageType messageType) {
            this.content = content;
            this.messageType = messageType;
        }
    }

    public final void addOnCommandFeedbackListener(OnCommandFeedbackListener onCommandFeedbackListener) {
        onCommandFeedbackListeners.add(onCommandFeedbackListener);
    }

    public final void removeOnCommandFeedbackListener(OnCommandFeedbackListener onCommandFeedbackListener) {
        onCommandFeedbackListeners.remove(onCommandFeedbackListener);
    }

    /**
     * A fresh delegate is created for every call, so no delegate state is carried from one send to
     * the next.
     */
    public final SendCommandResult send(final Command command) {
        final SendCommandDelegate sendCommandDelegate = createSendCommandDelegate();
        return realSend(command, sendCommandDelegate);
    }

    abstract SendCommandDelegate createSendCommandDelegate();

    /**
     * Returns before sending finishes. A caller polling getResult sees null while the delegate is
     * still working on the background thread.
     */
    final SendCommandResult realSend(final Command command, final SendCommandDelegate sendCommandDelegate) {
        final FutureSendCommandResult futureSendCommandResult = new FutureSendCommandResult();
        new Thread() {
            @Override
            public void run() {
                RealSendCommandResult realSendCommandResult = new RealSendCommandResult(command, sendCommandDelegate);
                futureSendCommandResult.setRealSendCommandResultData(realSendCommandResult);
            }
        }.start();

        return futureSendCommandResult;
    }

    private static class FutureSendCommandResult implements SendCommandResult {

        /**
         * volatile so that getResult, which reads without the lock, sees the value written by the
         * sending thread.
         */
        private volatile RealSendCommandResult realSendCommandResultData;
        private boolean ready = false;

        @Nullable
        @Override
        public SendCommandResultType getResult() {
            // Null here means the send is still pending, not that it failed.
            if (realSendCommandResultData == null) return null;
            return realSendCommandResultData.getResult();
        }

        synchronized void setRealSendCommandResultData(RealSendCommandResult realSendCommandResultData) {
            // Only the first stored result counts, and any later call is ignored.
            if (ready) return;
            this.realSendCommandResultData = realSendCommandResultData;
            ready = true;
        }
    }

    private static class RealSendCommandResult implements SendCommandResult {

        private final SendCommandResultType result;

        /**
         * The delegate runs inside the constructor, so building this object blocks the background
         * thread until the send completes.
         */
        public RealSendCommandResult(Command command, SendCommandDelegate sendCommandDelegate) {
            result = sendCommandDelegate.sendCommand(command);
        }

        @Nullable
        @Override
        public SendCommandResultType getResult() {
            return result;
        }
    }

    interface SendCommandDelegate {
        SendCommandResult.SendCommandResultType sendCommand(Command command);
    }

}
