package com.zenritec.chatui.function.call;

import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;

/**
 * 视频通话：在语音通话界面上加上对方的画面
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected void addContent() {
        EMOppositeSurfaceView oppositeSurface = new EMOppositeSurfaceView(this);
        root.addView(oppositeSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        EMClient.getInstance().callManager().setSurfaceView(new EMLocalSurfaceView(this), oppositeSurface);
    }

    @Override
    protected void makeCall() throws Exception {
        EMClient.getInstance().callManager().makeVideoCall(username);
    }
}
