package com.zenritec.chatui.function.call;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;

/**
 * 语音通话：isComingCall为false时呼叫username，为true时接听username的来电
 */
public class VoiceCallActivity extends BaseActivity {

    protected String username;
    protected boolean isComingCall;
    protected TextView tv_status;
    protected LinearLayout root;
    private Button btn_answer;
    private EMCallStateChangeListener callStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        isComingCall = getIntent().getBooleanExtra("isComingCall", false);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tv_name = new TextView(this);
        tv_name.setText(QuasaraApplication.getInstance().getNickName(username));
        root.addView(tv_name);
        tv_status = new TextView(this);
        root.addView(tv_status);
        addContent();
        btn_answer = new Button(this);
        btn_answer.setText("接听");
        btn_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerCall();
            }
        });
        root.addView(btn_answer);
        Button btn_hangup = new Button(this);
        btn_hangup.setText("挂断");
        btn_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangup();
            }
        });
        root.addView(btn_hangup);
        setContentView(root);

        addCallStateListener();
        if (isComingCall) {
            tv_status.setText("来电");
        } else {
            btn_answer.setVisibility(View.GONE);
            tv_status.setText("正在呼叫...");
            try {
                makeCall();
            } catch (Exception e) {
                tv_status.setText("呼叫失败");
                finish();
            }
        }
    }

    /**
     * 在挂断按钮之上放置额外的界面，语音通话没有
     */
    protected void addContent() {
    }

    protected void makeCall() throws Exception {
        EMClient.getInstance().callManager().makeVoiceCall(username);
    }

    private void answerCall() {
        try {
            EMClient.getInstance().callManager().answerCall();
            btn_answer.setVisibility(View.GONE);
        } catch (Exception e) {
            finish();
        }
    }

    private void hangup() {
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void addCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(final CallState callState, CallError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (callState) {
                            case CONNECTING:
                                tv_status.setText("正在连接...");
                                break;
                            case CONNECTED:
                                tv_status.setText("已连接，等待接听");
                                break;
                            case ACCEPTED:
                                tv_status.setText("通话中");
                                break;
                            case DISCONNECTED:
                                tv_status.setText("通话结束");
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
    }
}
