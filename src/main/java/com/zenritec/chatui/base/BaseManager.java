package com.zenritec.chatui.base;

import android.os.Handler;
import android.os.Message;

import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:用于Manager父类，提供给子类的Sender基础设置，主要用于发送消息，以及计时器处理
 */

public class BaseManager {

    /**
     * Created lazily. endTiming cancels it and sets it to null, so the next startTiming builds a
     * new Timer.
     */
    protected Timer timer;

    protected OnAckListener listener;

    /**
     * onSend fires when a send starts, and onFail fires on timeout with a fixed text. onSuccess is
     * not called from this class.
     */
    public interface OnAckListener {
        void onSuccess(String address);

        void onSend();

        void onFail(String tip);
    }

    /**
     * 监听消息状态变化
     *
     * @param listener
     */
    public void setMessageStatueListener(OnAckListener listener) {
        this.listener = listener;
    }

    private static final int ACK_SEND = 0;
    private static final int ACK_FAIL = 1;

    /**
     * 发送
     */
    protected void sendMessage(String CMD) {
        // onSend is posted through the handler before the message goes out, so it runs on the
        // handler's thread.
        handler.sendEmptyMessage(ACK_SEND);
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = CMD;
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(QuasaraApplication.boundmachine);
        cmdMsg.setAttribute("sendtime", System.currentTimeMillis() + "");
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * 开启计时器，计时器超时时，返回发送失败
     */
    protected void startTiming() {
        // Fires once after Chat_C.TIMER_V milliseconds. Calling endTiming before then prevents the
        // failure callback.
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimeOutTask(), Chat_C.TIMER_V.intValue());
    }

    /**
     * 关闭计时器
     */
    protected void endTiming() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A Handler() with no looper binds to the constructing thread's Looper, so a manager must be
     * created on a thread that has one. Listener callbacks run there, not on the Timer thread.
     * With no listener, messages are dropped.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACK_FAIL)
                endTiming();
            if (listener != null)
                switch (msg.what){
                    case ACK_SEND:
                        listener.onSend();
                        break;
                    case ACK_FAIL:
                        // The timer is stopped before onFail, so the listener may start timing
                        // again.
                        endTiming();
                        listener.onFail("不在线");
                        break;
                }
        }
    };

    private class TimeOutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread and hands the result to the handler.
            handler.sendEmptyMessage(ACK_FAIL);
        }
    }
}
