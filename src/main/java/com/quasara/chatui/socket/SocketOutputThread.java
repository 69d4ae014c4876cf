/*
 * Queue-and-send worker. addMsgToSendList appends a message, sets hasPendingMsg and notifies. run
 * sends every queued message through TcpClient, removing each only after it is sent, then waits on
 * the monitor until a new message arrives or stopSocketOutput clears isWork. A message whose send
 * throws stays queued and is tried again on the next pass. Progress is reported to the single
 * listener set by setSocketSendListener.
 */
package com.quasara.chatui.socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketOutputThread extends Thread {

    private volatile boolean isWork = true;
    /**
     * Guarded by this thread's monitor. It records a notify that came while run was busy sending,
     * so run skips the wait and sends the new message instead of missing it.
     */
    private boolean hasPendingMsg;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so the loop can remove sent messages while
     * other threads append new ones.
     */
    private List<MsgEntity> sendMsgList = new CopyOnWriteArrayList<>();
    private SocketSendListener listener;

    public void setSocketSendListener(SocketSendListener listener) {
        // A later call replaces the listener, so events from messages still queued go to the
        // newest listener.
        this.listener = listener;
    }

    /**
     * Sets the flag and notifies under the lock so a run blocked in wait wakes and exits its loop.
     */
    public void stopSocketOutput() {
        synchronized (this) {
            isWork = false;
            notify();
        }
    }

    /**
     * A null message returns false without sending; any exception from TcpClient is rethrown so
     * run can report it.
     */
    public boolean sendMsg(byte[] msg) throws Exception {
        if (msg == null) {
            return false;
        }
        try {
            TcpClient.instance().sendMsg(msg);
            return true;
        } catch (Exception e) {
            throw e;
        }
    }

    public void addMsgToSendList(MsgEntity msg) {
        // onSending fires on the caller's thread, before the message is queued.
        if (listener != null) {
            listener.onSending();
        }

        synchronized (this) {
            sendMsgList.add(msg);
            hasPendingMsg = true;
            notify();
        }
    }

    @Override
    public void run() {
        while (isWork) {
            // Locks the list rather than this, so addMsgToSendList can take this lock and notify
            // while sending is in progress.
            synchronized (sendMsgList) {
                for (MsgEntity msg : sendMsgList) {
                    try {
                        sendMsg(msg.getBytes());
                        // Removed only after a successful send; on an exception the message stays
                        // for the next pass.
                        sendMsgList.remove(msg);
                        if (listener != null) {
                            listener.onSendSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                }
            }
            synchronized (this) {
                try {
                    // Sleeps until addMsgToSendList or stopSocketOutput calls notify.
                    while (!hasPendingMsg && isWork) {
                        wait();
                    }
                    // Reset so the following wait blocks until a new message is added or the
                    // thread is stopped.
                    hasPendingMsg = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface SocketSendListener {
        void onSending();
        void onSendSuccess();
        void onError(Throwable t);
    }

}
