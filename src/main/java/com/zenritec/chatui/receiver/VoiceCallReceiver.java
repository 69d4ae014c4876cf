package com.zenritec.chatui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenritec.chatui.function.call.VideoCallActivity;
import com.zenritec.chatui.function.call.VoiceCallActivity;
import com.zenritec.chatui.utils.InitHelpClass;

/**
 * 环信来电广播：打开语音或视频通话界面接听
 */
public class VoiceCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 视频监控时机器人的视频由监控界面自己处理
        if (InitHelpClass.getInstance().isVideoCalling) {
            return;
        }
        // 来电方
        String from = intent.getStringExtra("from");
        // 通话类型 video/voice
        String type = intent.getStringExtra("type");
        Class<?> target = "video".equals(type) ? VideoCallActivity.class : VoiceCallActivity.class;
        context.startActivity(new Intent(context, target)
                .putExtra("username", from)
                .putExtra("isComingCall", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
