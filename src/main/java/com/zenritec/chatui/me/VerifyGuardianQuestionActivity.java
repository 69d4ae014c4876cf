/*
 * Recovers the guardian password by answering the stored security question. onCreate sends
 * suv_secure_get, and the question in the reply is shown in tv_question. The typed answer is sent
 * back together with that question text as JSON. A correct answer opens
 * ConfigNewGuardianPwdActivity with the old password taken from the reply, then this screen
 * finishes. Some failures to fetch the question show a tip whose dismissal finishes this screen,
 * and any interruption finishes it too.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.SuvEvent;
import com.zenritec.chatui.manager.SendMessageManager;
import com.zenritec.chatui.model.SecureQusetionModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VerifyGuardianQuestionActivity extends BaseActivity {

    private String TITLE = "找回监护密码";
    private TextView tv_question;
    private EditText et_answer;
    private TextView tv_save;
    private boolean hasObtianQuestion;
    private SendMessageManager<SuvEvent> sendMessageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call has
        // to come before initViews calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        initEvents();
        // The manager must exist before the next line sends the question request, otherwise that
        // call would hit a null field.
        initSendMessageManager();
        sendMessageManager.sendCmdToRobot("suv_secure_get", "正在获取密保问题");
    }

    private void initSendMessageManager() {
        if (sendMessageManager == null) {
            sendMessageManager = new SendMessageManager<>(this);
            sendMessageManager.setOnSendMsgListener(new SendMessageManager.OnSendMsgListener() {
                @Override
                public void onResponse(SendMessageManager.ResponseInfo responseInfo) {
                    String msg = responseInfo.msg;
                    int errorcode = responseInfo.errorcode;
                    if (msg.startsWith("suv_secure_ques:")) {
                        hasObtianQuestion = true;
                        Gson gson = new Gson();
                        SecureQusetionModel secureQusetion = gson.fromJson(msg.replace("suv_secure_ques:", ""), SecureQusetionModel.class);
                        // The displayed text is later read back and echoed as "ques" in the answer
                        // command, so it has to hold the exact question from the robot.
                        tv_question.setText(secureQusetion.ques);
                    } else if (msg.startsWith("suv_secure_ans_ack:")) {
                        // the robot replies with the old password after a correct answer
                        Intent intent = new Intent(VerifyGuardianQuestionActivity.this, ConfigNewGuardianPwdActivity.class);
                        intent.putExtra("oldPassword", msg.replace("suv_secure_ans_ack:", ""));
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack once the old
                        // password has been handed on.
                        finish();
                    } else if (msg.startsWith("suv_secure_ans_fail")) {
                        // Only code 10005 produces a message; other failure codes leave the screen
                        // unchanged so the user can retry.
                        if (errorcode == 10005) GlobalToast.showFailureToast(VerifyGuardianQuestionActivity.this, "回答错误，请重新输入答案", Toast.LENGTH_SHORT);
                    } else if (msg.startsWith("suv_secure_get_fail")) {
                        // Codes 10000 and 10006 show a tip whose dismissal finishes this screen,
                        // since onClickAction does nothing; other codes are ignored.
                        switch (errorcode) {
                            case 10000:
                                showSimpleTip("取消", "您没有权限", new TipDialog.onActionClickListener() {
                                    @Override
                                    public void onClickAction(int label) {

                                    }

                                    @Override
                                    public void onDismissAction() {
                                        finish();
                                    }
                                });
                                break;

                            case 10006:
                                showSimpleTip("取消", "您没有配置密保问题,无法找回密码，请对机器人说\"清除密码\"", new TipDialog.onActionClickListener() {
                                    @Override
                                    public void onClickAction(int label) {

                                    }

                                    @Override
                                    public void onDismissAction() {
                                        finish();
                                    }
                                });
                                break;
                        }
                    }
                }

                @Override
                public void onInterrupt(boolean isTimeOut) {
                    // A timeout finishes silently, while any other interruption shows a toast
                    // first; in both cases the screen is closed.
                    if (!isTimeOut) {
                        GlobalToast.showFailureToast(VerifyGuardianQuestionActivity.this, "操作取消", Toast.LENGTH_SHORT);
                    }
                    finish();
                }
            });
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_verify_guardian_pwd_question);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("", TITLE);
        tv_question = (TextView) findViewById(R.id.tv_question);
        et_answer = (EditText) findViewById(R.id.et_answer);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setBackgroundDrawable(createDrawable());
    }

    private void initEvents() {

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; the answer is not trimmed, so whitespace alone
                // is still sent.
                if (!TextUtils.isEmpty(et_answer.getText().toString())) {
                    String answer = et_answer.getText().toString();
                    // quote() escapes the values so the command stays valid JSON
                    String cmd = "suv_secure_ans:{\"pwd\":\"\",\"ques\":" + JSONObject.quote(tv_question.getText().toString()) + ",\"ans\":" + JSONObject.quote(answer) + "}";
                    // For a question Q and the answer a"b, the built command is
                    // suv_secure_ans:{"pwd":"","ques":"Q","ans":"a\"b"}.
                    sendMessageManager.sendCmdToRobot(cmd, "正在验证答案，请稍候");
                } else {
                    GlobalToast.showFailureToast(VerifyGuardianQuestionActivity.this, "请输入答案", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so replies are handled only while this screen is in
        // the foreground.
        sendMessageManager.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendMessageManager.unregister();
    }


    /**
     * Builds the save button background: a transparent fill with a 1 px orange outline and 5 px
     * rounded corners, both measured in pixels.
     */
    private Drawable createDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(1, Color.parseColor("#FF7D48"));
        gradientDrawable.setCornerRadius(5f);

        return gradientDrawable;
    }
}
