/*
 * Asks the robot to start video monitoring and opens the monitoring screen once the robot
 * confirms. The constructor builds a SendMessageManager and attaches one ack listener that handles
 * three outcomes: a password request resends the open command with that password, success starts
 * VideoMonitorActivity, and an interruption either shows a cancel toast or sends the close
 * command. Callers must call register before sending and unregister when done, since both go
 * straight to the shared SendMessageManager.
 */
package com.zenritec.chatui.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenritec.chatui.event.VideoSurveillanceEvent;
import com.zenritec.chatui.function.call.listener.OnSimpleAckListenerPlus;
import com.zenritec.chatui.function.monitor.VideoMonitorActivity;
import com.zenritec.chatui.view.GlobalToast;

/**
 * 向机器人请求视频监控，成功后打开视频监控界面。
 */
public class VideoSurveillanceManager {

    private Activity mActivity;
    private SendMessageManager<VideoSurveillanceEvent> sendMessageManager;

    public VideoSurveillanceManager(Activity activity) {
        this.mActivity = activity;
        initSendMessageManager();
    }

    /**
     * The null check means the listener is attached only once, even if this method runs again.
     */
    private void initSendMessageManager(){
        if (sendMessageManager == null) {
            sendMessageManager = new SendMessageManager<>(mActivity);
            sendMessageManager.setOnSendMsgListener(new OnSimpleAckListenerPlus(mActivity) {
                @Override
                public void sendMsgForGuardian(String pwd) {
                    request2Surveilance(pwd);
                    Log.e("AA","sendMsgForGuardian");
                }
                @Override
                public void onOperateSuccessfully(String msg) {
                    Log.e("AA","onOperateSuccessfully");
                    Intent intent = new Intent(mActivity, VideoMonitorActivity.class);
                    mActivity.startActivity(intent);
                }

                @Override
                public void onOperateInterrupt(boolean isSuppend) {
                    Log.e("AA","onOperateInterrupt");
                    if (!isSuppend) {
                        GlobalToast.showFailureToast(mActivity, "视频监控取消", Toast.LENGTH_SHORT);
                    }else{
                        sendMessageManager.sendMessageToRobot("mama_watch_close");
                    }
                }
            });
        }
    }

    public void request2Surveilance(String pwd) {
        // A null or empty password becomes "", so the command is then just "mama_watch_open:" with
        // nothing after the colon.
        pwd = TextUtils.isEmpty(pwd) ? "" : pwd;
        String msg = "mama_watch_open:" + pwd;
        // The second argument is the status text shown while the request is pending.
        sendMessageManager.sendCmdToRobot(msg, "正在请求视频监控");
    }



    public void register() {
        sendMessageManager.register();
    }

    public void unregister() {
        sendMessageManager.unregister();
    }
}
