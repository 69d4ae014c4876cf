/*
 * Keeps the socket alive: each round sends a JSON ping line through SocketHelper, blocks until a
 * reply or an error arrives, records whether the reply was "ping_ack", then sleeps ten seconds.
 * The send callback and the loop share the replied flag under this thread's monitor. The callback
 * sets the flag and notifies; the loop waits for it and then resets it. An error makes
 * SocketHelper.auto restart discovery, and that restart also stops this thread.
 */
package com.quasara.chatui.socket;

import com.zenritec.chatui.QuasaraApplication;
import com.google.gson.Gson;

public class SocketHeartBeatThread extends Thread {

    private boolean isWork = true;
    /**
     * True only when the latest reply's content equaled "ping_ack"; any other reply or an error
     * sets it false.
     */
    private boolean isConnect;
    /**
     * Guarded by this thread's monitor. It lets a reply that comes before the loop reaches wait
     * still be seen, instead of the notify being lost.
     */
    private boolean replied;

    @Override
    public void run() {

        while (isWork) {

            SocketHelper.getInstance().sendMessage(getHeartBeatMsg().getBytes(), new SocketHelper.SocketMessageListener() {

                @Override
                public void onSending() {
                }

                @Override
                public void onSendSuccess() {

                }

                @Override
                public void onReceive(String msg) {
                    // The reply is parsed as a CommandModel, so only its content field is
                    // compared.
                    CommandModel result = new Gson().fromJson(msg, CommandModel.class);
                    if ("ping_ack".equals(result.content)) {
                        isConnect = true;
                    } else {
                        isConnect = false;
                    }

                    // Setting replied and notifying under the same lock pairs with the wait below.
                    synchronized (SocketHeartBeatThread.this) {
                        replied = true;
                        SocketHeartBeatThread.this.notify();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    isConnect = false;
                    synchronized (SocketHeartBeatThread.this) {
                        replied = true;
                        SocketHeartBeatThread.this.notify();
                    }
                    // auto calls stop, which calls stopHeartBeat on this thread when it is the
                    // registered one. isWork then turns false, and the check after the wait
                    // returns. A fresh heartbeat thread starts once the reconnect succeeds.
                    SocketHelper.getInstance().auto();
                }
            });

            synchronized (this) {
                try {
                    // The while loop re-checks the flag after spurious wakeups. If the thread is
                    // interrupted, it leaves the wait and goes on without a reply.
                    while (!replied) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reset so the next round waits for its own reply rather than reusing this one.
                replied = false;
            }


            // Checked right after the reply so a stop or an error-driven restart ends the thread
            // without another ten-second sleep.
            if (!isWork) {
                return;
            }
            try {
                // 1000 * 10 = 10000 ms between the reply and the next ping.
                Thread.sleep(1000 * 10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public void stopHeartBeat() {
        isWork = false;
    }


    /**
     * Produces {"content":"ping"} followed by a newline; the newline ends the message as one line.
     */
    private String getHeartBeatMsg() {
        CommandModel commandModel = new CommandModel();
        QuasaraApplication.user.getMobile();
        String boundmachine = QuasaraApplication.boundmachine;
        commandModel.content = "ping";
        CommandModel.Ext ext = new CommandModel.Ext();
        String json = new Gson().toJson(commandModel);
        return json + "\n";
    }
}
