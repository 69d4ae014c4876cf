/*
 * Runs a video monitoring call from this screen to the bound robot through the Hyphenate call
 * manager, and lets the user send rotate commands while watching. onCreate sets the shared
 * isVideoCalling flag, registers a call state listener, wires the views and calls
 * startSurveillance, which dials and arms a 50-second timeout. The listener moves the UI through
 * CONNECTING, CONNECTED and ACCEPTED, and on DISCONNECTED, network loss or missing data it shows a
 * message and closes the screen. The hasConnectedSuccessfully and isInCalling flags it sets decide
 * how the back paths and lifecycle callbacks end, pause or resume the call. onDestroy cancels the
 * timeout, ends the call, restores audio and releases the remote surface.
 */
package com.zenritec.chatui.function.monitor;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.RobotControlEvent;
import com.zenritec.chatui.manager.SendMessageManager;
import com.zenritec.chatui.utils.InitHelpClass;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.RobotControlView;
import com.velnoro.util.AppUtil;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;
import com.superrtc.sdk.VideoView;

public class VideoMonitorActivity extends BaseActivity {

    /**
     * Remote video surface that the call manager draws the robot's picture into; its renderer is
     * disposed in onDestroy, after which the field is null.
     */
    private EMOppositeSurfaceView oppositeSurface;
    private EMCallStateChangeListener callStateListener;
    private AudioManager audioManager;
    /**
     * Filled in startSurveillance right after dialing and only cleared in stopSurveillance;
     * nothing else here reads it.
     */
    private EMCallManager.EMVideoCallHelper callHelper;
    private Chronometer chronometer;
    private TextView tv_opearateTip, tv_monitoringSign;
    private RobotControlView robotControlView;
    /**
     * Sends commands and the close message to the robot; it is registered in onResume and
     * unregistered in onPause, so sends happen while it is registered only when the screen is in
     * front.
     */
    private SendMessageManager<RobotControlEvent> sendMessageManager;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; it
     * carries both the dial timeout and the delayed close.
     */
    private Handler handler=new Handler();
    private RelativeLayout rl_connectingArea, rl_monitorArea;
    private TextView tv_connectStatus;

    /**
     * Posted 50000 ms after dialing. Any of CONNECTING, CONNECTED, ACCEPTED or DISCONNECTED, or
     * onDestroy, removes it first. When it does run and endCall succeeds, nothing more happens
     * here; only when endCall throws does it clear the flag and finish.
     */
    Runnable timeoutHangup = new Runnable() {
        @Override
        public void run() {
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (Exception e) {
                InitHelpClass.getInstance().isVideoCalling = false;
                VideoMonitorActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_control);
        AutoLayoutConifg.getInstance().init(this);

        // Set before dialing. The back button, onKeyDown, finishMonitoring, the no-data path, the
        // timeout failure path and postDelayedCloseMsg reset it to false.
        InitHelpClass.getInstance().isVideoCalling = true;

        // Registered before dialing so that the first state changes of the new call are not
        // missed.
        addCallStateListener();

        // Must run before the click and seek handlers below can fire, since they send through this
        // manager.
        initSendMessageManager();

        oppositeSurface = (EMOppositeSurfaceView) findViewById(R.id.opposite_surface);
        // Aspect fill keeps the picture's proportions and fills the whole surface, cropping any
        // overflow.
        oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        tv_opearateTip = (TextView) findViewById(R.id.tv_opearateTip);
        tv_opearateTip.setRotation(90);

        // A format of "%s" shows only the elapsed time, with no prefix text.
        chronometer.setFormat("%s");

        tv_monitoringSign = (TextView) findViewById(R.id.tv_monitoringSign);

        //显示正在连接视频
        rl_connectingArea = (RelativeLayout) findViewById(R.id.rl_connectingArea);
        tv_connectStatus = (TextView) findViewById(R.id.tv_connectStatus);

        findViewById(R.id.iv_backBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before CONNECTED the robot is told with "mama_watch_close" instead of ending the
                // call; after it, the call is ended. onKeyDown keeps the same rule for the
                // hardware back key.
                if (hasConnectedSuccessfully) {
                    try {
                        EMClient.getInstance().callManager().endCall();
                    } catch (EMNoActiveCallException e) {
                        e.printStackTrace();
                    }
                } else {
                    sendMessageManager.sendMessageToRobot("mama_watch_close");
                }
                InitHelpClass.getInstance().isVideoCalling = false;
                finish();
            }
        });

        rl_monitorArea = (RelativeLayout) findViewById(R.id.rl_monitorArea);

        robotControlView = (RobotControlView) findViewById(R.id.robotControlView);
        robotControlView.setVisibility(View.GONE);
        robotControlView.setOnSeekChange(new RobotControlView.OnSeekChangeListener() {
            @Override
            public void onSeekChange(RobotControlView.Position position, int rotateAngle) {
                // The tip is shown on every drag step, and the switch then writes the direction
                // and angle, e.g. LEFT at 30 shows a left turn of 30°. Other positions leave the
                // previous text visible.
                tv_opearateTip.setVisibility(View.VISIBLE);

                switch (position) {
                    case LEFT:
                        tv_opearateTip.setVisibility(View.VISIBLE);
                        tv_opearateTip.setText("向左旋转" + rotateAngle + "°");
                        break;
                    case RIGHT:
                        tv_opearateTip.setVisibility(View.VISIBLE);
                        tv_opearateTip.setText("向右旋转" + rotateAngle + "°");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRelease(RobotControlView.Position position, int rotateAngle) {
                // The tip hides on release and only then is a command sent, so one drag gives one
                // command; e.g. RIGHT at 45 sends "epal_right:45" with an empty second argument.
                // Other positions send nothing.
                tv_opearateTip.setVisibility(View.INVISIBLE);

                switch (position) {
                    case LEFT:
                        sendMessageManager.sendCmdToRobot("epal_left:" + rotateAngle, "");
                        break;
                    case RIGHT:
                        sendMessageManager.sendCmdToRobot("epal_right:" + rotateAngle, "");
                        break;
                    default:
                        break;
                }

            }
        });


        // Must be fetched before startSurveillance, which sets the microphone, speaker and mode on
        // it.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        //设置自己视频的画布
        EMClient.getInstance().callManager().setSurfaceView(new EMLocalSurfaceView(VideoMonitorActivity.this), oppositeSurface);
        //开始监控
        startSurveillance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendMessageManager.register();
        // isInCalling turns true only after ACCEPTED, so video is resumed only for a call that was
        // actually answered; this pairs with pauseVideoTransfer in onUserLeaveHint.
        if (isInCalling) {
            try {
                EMClient.getInstance().callManager().resumeVideoTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with register in onResume, so robot messages are handled only while the screen is
        // in the foreground.
        sendMessageManager.unregister();
    }

    private void initSendMessageManager() {
        // Created once even if called again; both callbacks are empty, so replies and
        // interruptions are ignored.
        if (sendMessageManager == null) sendMessageManager = new SendMessageManager<RobotControlEvent>(this);
        sendMessageManager.setOnSendMsgListener(new SendMessageManager.OnSendMsgListener() {
            @Override
            public void onResponse(SendMessageManager.ResponseInfo responseInfo) {
            }

            @Override
            public void onInterrupt(boolean fail) {
            }
        });
    }

    public void startSurveillance() {
        //调用拨打视频的接口
        try {
            // Dials the bound robot. If the service is not ready, a message chosen by error code
            // is shown on the UI thread and the screen closes.
            EMClient.getInstance().callManager().makeVideoCall(QuasaraApplication.boundmachine);
        } catch (EMServiceNotReadyException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String st2 = e.getMessage();
                    // Known codes replace the text with a fixed message; any other code keeps the
                    // exception's own message.
                    if (e.getErrorCode() == 802) {
                        st2 = "机器人不在线";
                    } else if (e.getErrorCode() == 201) {
                        // 未连接到服务器
                        st2 = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                    } else if (e.getErrorCode() == 101) {
                        st2 = "用户名不合法";
                    } else if (e.getErrorCode() == 801) {
                        st2 = "机器人正在通话中";
                    } else if (e.getErrorCode() == 2) {
                        // 连接不到聊天服务器
                        st2 = "连接不到聊天服务器";
                    }
                    Toast.makeText(VideoMonitorActivity.this, st2, Toast.LENGTH_SHORT).show();
                    InitHelpClass.getInstance().isVideoCalling = false;
                    VideoMonitorActivity.this.finish();
                }
            });
        }
        // The timeout is armed even when dialing threw, so after 50 s timeoutHangup runs unless
        // onDestroy has removed it.
        handler.postDelayed(timeoutHangup, 50000);
        callHelper = EMClient.getInstance().callManager().getVideoCallHelper();
        try {
            // Pauses sending local voice right after dialing; a failure is only logged and setup
            // continues.
            EMClient.getInstance().callManager().pauseVoiceTransfer();
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Keeps the microphone unmuted, routes sound to the speaker and switches to communication
        // mode; stopSurveillance turns speakerphone off and returns the mode to normal.
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Set on CONNECTED; the back button and onKeyDown read it to choose between ending the call
     * and sending the close message.
     */
    private boolean hasConnectedSuccessfully = false;
    /**
     * Set on the UI thread once ACCEPTED arrives; it gates video resume in onResume and pause in
     * onUserLeaveHint.
     */
    private boolean isInCalling = false;

    /**
     * 设置通话状态监听
     */
    void addCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            // Makes the no-data handling run once, so repeated ERROR_NO_DATA callbacks show one
            // message and finish once.
            private boolean isNoCallData;

            @Override
            public void onCallStateChanged(CallState callState, final CallError error) {
                // Checked before and apart from the switch, so the state carried by the same
                // callback is still handled below.
                if (error.name().equals(CallError.ERROR_NO_DATA.name())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isNoCallData) {
                                isNoCallData = true;
                                // The message depends on local connectivity: one text when this
                                // device has no network, another when it has.
                                if (!AppUtil.isNetWorkAvaible()) {
                                    GlobalToast.showFailureToast(getApplicationContext(),"网络异常,请稍后再试",Toast.LENGTH_LONG);
                                }else{
                                    GlobalToast.showFailureToast(getApplicationContext(),"小孩的网络断了,请稍后再试",Toast.LENGTH_LONG);
                                }
                                try {
                                    EMClient.getInstance().callManager().endCall();
                                } catch (EMNoActiveCallException e) {
                                    e.printStackTrace();
                                }
                                InitHelpClass.getInstance().isVideoCalling = false;
                                finish();
                            }

                        }
                    });
                }
                // Each branch that touches views posts that work through runOnUiThread, since
                // views may only be changed on the main thread.
                switch (callState) {
                    case CONNECTING: // 正在连接对方
                        // Any progress on the call cancels the dial timeout.
                        handler.removeCallbacks(timeoutHangup);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_connectStatus.setText("连接中");
                            }
                        });

                        break;
                    case CONNECTED: // 双方已经建立连接
                        handler.removeCallbacks(timeoutHangup);
                        // Set directly in the callback, before the status text changes, so a back
                        // press from then on ends the call.
                        hasConnectedSuccessfully = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_connectStatus.setText("连接成功,等待画面");
                            }
                        });
                        break;

                    case ACCEPTED: // 电话接通成功
                        handler.removeCallbacks(timeoutHangup);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_connectingArea.setVisibility(View.GONE);
                                rl_monitorArea.setVisibility(View.VISIBLE);
                                chronometer.start();
                                isInCalling = true;
                            }
                        });
                        break;
                    case DISCONNECTED: // 电话断了
                        try {
                        handler.removeCallbacks(timeoutHangup);
                        } catch (Exception e) {

                        }
                        // The robot is told to close before the message is chosen and the screen
                        // is closed.
                        sendMessageManager.sendMessageToRobot("mama_watch_close");
                        final CallError fError = error;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chronometer.stop();
                                String st1 = getResources().getString(R.string.The_other_party_refused_to_accept);
                                String st2 = getResources().getString(R.string.Connection_failure);
                                String st3 = getResources().getString(R.string.The_other_party_is_not_online);
                                String st4 = getResources().getString(R.string.The_other_is_on_the_phone_please);
                                String st5 = getResources().getString(R.string.The_other_party_did_not_answer);
                                String st6 = getResources().getString(R.string.hang_up);
                                String st7 = getResources().getString(R.string.The_other_is_hang_up);
                                String st8 = getResources().getString(R.string.did_not_answer);
                                String st9 = getResources().getString(R.string.Has_been_cancelled);
                                // A rejection shows both a plain Toast and a failure toast; an
                                // error not listed here shows no message, and the screen still
                                // closes.
                                if (fError == CallError.REJECTED) {
                                    Toast.makeText(VideoMonitorActivity.this, st1, Toast.LENGTH_SHORT).show();
                                    GlobalToast.showFailureToast(VideoMonitorActivity.this, st1, Toast.LENGTH_SHORT);
                                } else if (fError == CallError.ERROR_TRANSPORT) {
                                    GlobalToast.showFailureToast(VideoMonitorActivity.this, st2, Toast.LENGTH_SHORT);
                                } else if (fError == CallError.ERROR_UNAVAILABLE) {
                                    GlobalToast.showFailureToast(VideoMonitorActivity.this, st3, Toast.LENGTH_SHORT);
                                } else if (fError == CallError.ERROR_BUSY) {
                                    GlobalToast.showFailureToast(VideoMonitorActivity.this, st4, Toast.LENGTH_SHORT);
                                } else if (fError == CallError.ERROR_NORESPONSE) {
                                    GlobalToast.showFailureToast(VideoMonitorActivity.this, st5, Toast.LENGTH_SHORT);
                                }
                                // Closes after 200 ms through the handler instead of finishing at
                                // once.
                                postDelayedCloseMsg();
                            }
                        });
                        break;
                    case NETWORK_DISCONNECTED: // 网络断了
                    // Both states fall through to the same handling: a failure toast, endCall,
                    // then finish.
                    case NETWORK_UNSTABLE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalToast.showFailureToast(VideoMonitorActivity.this, "视频监护意外中断", Toast.LENGTH_SHORT);
                                        try {
                                            EMClient.getInstance().callManager().endCall();
                                        } catch (EMNoActiveCallException e) {
                                            e.printStackTrace();
                                        }
                                        finish();
                                    }
                                });
                            }
                        });
                        break;
                    case NETWORK_NORMAL:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                    default:
                        break;

                }
            }

            // After 200 ms removes the listener, clears the shared flag and finishes, so no later
            // state change reaches a closing screen.
            private void postDelayedCloseMsg() {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
                        InitHelpClass.getInstance().isVideoCalling = false;
                        finish();
                    }

                }, 200);

            }
        };
        // Removed again either in postDelayedCloseMsg or in stopSurveillance.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    /**
     * 结束监控
     */
    public void stopSurveillance() {
        // Only drops the reference.
        if (callHelper != null) {
            callHelper = null;
        }

        try {
            // Runs from onDestroy even when the call has already ended; the no-active-call
            // exception is caught and logged.
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
        }

        // Leaves the microphone unmuted, turns speakerphone off and returns the audio mode set in
        // startSurveillance to normal.
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Runs on every destroy, including after postDelayedCloseMsg has already removed the
        // listener.
        if (callStateListener != null) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        }


    }

    @Override
    public void onBackPressed() {
        // Any failure of endCall is ignored, and the flag is cleared whether or not a call was
        // active.
        super.onBackPressed();
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
        }
        InitHelpClass.getInstance().isVideoCalling = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending dial timeout so it cannot run after the activity is destroyed.
        handler.removeCallbacks(timeoutHangup);
        stopSurveillance();
        // The renderer is disposed before the reference is dropped.
        oppositeSurface.getRenderer().dispose();
        oppositeSurface = null;
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves the screen during an answered call, sending video pauses; onResume
        // resumes it.
        if (isInCalling) {
            try {
                EMClient.getInstance().callManager().pauseVideoTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the call is ended or the robot told to close
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasConnectedSuccessfully) {
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }
            } else {
                sendMessageManager.sendMessageToRobot("mama_watch_close");
            }
            InitHelpClass.getInstance().isVideoCalling = false;
            VideoMonitorActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Its public signature with a single View parameter fits an android:onClick handler; it ends
     * any call, clears the shared flag and finishes whatever the connection state.
     */
    public void finishMonitoring(View view){
        //退出监护
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
        }
        InitHelpClass.getInstance().isVideoCalling = false;
        finish();
    }
}
