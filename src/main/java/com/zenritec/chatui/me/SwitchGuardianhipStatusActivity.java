/*
 * Lets the user switch guardian protection on or off, change its password, or start recovering it.
 * Each action sends a text command to the robot through a SendMessageManager, and a single
 * listener reacts to the prefixed replies. The on/off flag is read from the "guardian"
 * SharedPreferences in onCreate and again in onActivityResult, and is flipped in memory when an on
 * or off acknowledgement arrives. Because every reply reaches the same handler, currentOperation
 * records which action started the exchange and decides where a question reply leads. The password
 * dialog and the manager are each built once and reused, and the manager is registered in onResume
 * and unregistered in onPause.
 */
package com.zenritec.chatui.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.SuvEvent;
import com.zenritec.chatui.manager.SendMessageManager;
import com.zenritec.chatui.model.SecureQusetionModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.InputMonitorPwdDialog;
import com.google.gson.Gson;

public class SwitchGuardianhipStatusActivity extends BaseActivity {
    private String TITLE = "监护设置";

    private TextView tv_turnOffProtection;

    private LinearLayout ll_switchGuardian;
    private LinearLayout ll_modifyGuardian;
    private InputMonitorPwdDialog inputMonitorPwdDialog;
    /**
     * 0:找回监护密码，1:修改监护密码，2:打开或关闭监护密码
     */
    private int currentOperation;
    /**
     * Last security question received while changing the password (currentOperation 1); it is set
     * only in that branch of the reply handler.
     */
    private String question = null;
    /**
     * Last non-empty password committed in the dialog, whatever the operation. It is passed on as
     * "oldPassword" to the modify screen, and stays empty until something is committed.
     */
    private String inputPwd = "";
    /**
     * Set only when a password is committed in toggle mode and cleared after any off reply. An off
     * failure uses it to tell a typed password from the bare first request.
     */
    private String pwdToTurnoff = "";

    /**
     * Created in initSendMessageManager at the end of onCreate. The click listeners only run after
     * that, so it is non-null when they use it.
     */
    private SendMessageManager<SuvEvent> sendMessageManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardianship_setting);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", TITLE);

        tv_turnOffProtection = (TextView) findViewById(R.id.tv_turnOffProtection);

        ll_switchGuardian = (LinearLayout) findViewById(R.id.ll_switchGuardian);
        ll_modifyGuardian = (LinearLayout) findViewById(R.id.ll_modifyGuardian);

        // The starting label and the visibility of the modify row both come from the stored flag,
        // defaulting to off when nothing has been saved.
        SharedPreferences sp = getSharedPreferences("guardian", Context.MODE_PRIVATE);
        hasTurnOnGuardianPwd = sp.getBoolean("hasTurnOnGuardianPwd", false);
        if (hasTurnOnGuardianPwd) {
            tv_turnOffProtection.setText("关闭监护密保");
            ll_modifyGuardian.setVisibility(View.VISIBLE);
        } else {
            tv_turnOffProtection.setText("打开监护密保");
            ll_modifyGuardian.setVisibility(View.GONE);

        }
        ll_modifyGuardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the modify flow with an auth request carrying no password. An auth ack
                // leads to suv_secure_get, and an auth failure may open the dialog so the password
                // can be typed.
                currentOperation = 1;
                sendMessageManager.sendCmdToRobot("suv_secure_auth:", "操作请求中，请稍后");
            }
        });
        ll_switchGuardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentOperation = 2;

                // The current flag picks the command, so a tap while on asks to turn protection
                // off, and a tap while off asks to turn it on.
                if (hasTurnOnGuardianPwd) {
                    sendMessageManager.sendCmdToRobot("suv_secure_off:", "请求中,请稍候");
                } else {
                    sendMessageManager.sendCmdToRobot("suv_secure_on", "请求中,请稍候");
                }
            }
        });
        // Must run in onCreate because onResume calls register on the manager and the click
        // handlers send through it.
        initSendMessageManager();
    }

    /**
     * The dialog and its listener are created only on the first call; later calls just show the
     * same instance again.
     */
    private void showWinowToInputPwd() {
        if (inputMonitorPwdDialog == null) {
            inputMonitorPwdDialog = new InputMonitorPwdDialog(SwitchGuardianhipStatusActivity.this);
            inputMonitorPwdDialog.setOnOperateListener(new InputMonitorPwdDialog.OnOperateListener() {
                @Override
                public void onDismissAction() {

                }

                @Override
                public void onGetBackPwd() {
                    // Setting 0 here makes the later question reply open the verify screen instead
                    // of the modify screen.
                    currentOperation = 0;
                    sendMessageManager.sendCmdToRobot("suv_secure_get", "操作请求中，请稍候");
                }

                @Override
                public void onCommit(Dialog dialog, String pwd) {
                    // An empty entry keeps the dialog open and shows a failure toast; nothing is
                    // sent.
                    if (!TextUtils.isEmpty(pwd)) {
                        inputPwd = pwd;
                        // Toggle mode (2) retries the off command with the password appended; any
                        // other mode sends it as an auth command.
                        if (currentOperation == 2) {
                            sendMessageManager.sendCmdToRobot("suv_secure_off:" + pwd, "正在验证密码");
                            pwdToTurnoff = pwd;
                        } else {
                            sendMessageManager.sendCmdToRobot("suv_secure_auth:" + pwd, "正在验证密码");
                        }

                        dialog.dismiss();
                    } else {
                        GlobalToast.showFailureToast(SwitchGuardianhipStatusActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
                    }
                }


            });
        }

        inputMonitorPwdDialog.show();
    }

    /**
     * The null check means repeated calls keep the first manager and its listener.
     */
    private void initSendMessageManager() {
        if (sendMessageManager == null) {
            sendMessageManager = new SendMessageManager<>(this);
            sendMessageManager.setOnSendMsgListener(new SendMessageManager.OnSendMsgListener() {
                @Override
                public void onResponse(SendMessageManager.ResponseInfo responseInfo) {
                    String msg = responseInfo.msg;
                    int errorcode = responseInfo.errorcode;
                    // Replies are matched by prefix in this order. An auth ack fetches the
                    // question, and where that reply leads depends on currentOperation.
                    if (msg.startsWith("suv_secure_auth_ack")) {
                        sendMessageManager.sendCmdToRobot("suv_secure_get", "操作请求中,请稍候");
                    } else if (msg.startsWith("suv_secure_auth_fail")) {
                        // Error codes not listed here are ignored. 10002 just reopens the dialog,
                        // while 10003 also shows a failure toast first.
                        switch (errorcode) {
                            case 10002:
                                showWinowToInputPwd();
                                break;
                            case 10003:
                                GlobalToast.showFailureToast(SwitchGuardianhipStatusActivity.this, "密码错误", Toast.LENGTH_SHORT);
                                showWinowToInputPwd();
                                break;
                            case 10007: {
                                Intent intent = new Intent(SwitchGuardianhipStatusActivity.this, AddGuardianPwdActivity.class);
                                // The request code is not checked in onActivityResult, which
                                // simply rereads the stored flag when that screen returns.
                                startActivityForResult(intent, 0);
                                break;
                            }
                        }
                    } else if (msg.startsWith("suv_secure_ques:")) {
                        // A question reply is acted on only for operations 1 and 0; in toggle mode
                        // (2) it is dropped.
                        if (currentOperation == 1) {
                            Gson gson = new Gson();
                            // The prefix is stripped and the remaining JSON is parsed into the
                            // question model.
                            SecureQusetionModel secureQusetion = gson.fromJson(msg.replace("suv_secure_ques:", ""), SecureQusetionModel.class);
                            question = secureQusetion.ques;
                            // The first matching substring sets the category index, so a question
                            // containing both phrases gets index 1. For example, a question
                            // containing only "生日" gets 0, and one matching neither gets 2.
                            if (question.contains("我的手机")) {
                                QandAManager.getInstance().replace(new QandAManager.QandA(1, secureQusetion.ques, secureQusetion.ans));
                            } else if (question.contains("生日")) {
                                QandAManager.getInstance().replace(new QandAManager.QandA(0, secureQusetion.ques, secureQusetion.ans));
                            } else {
                                QandAManager.getInstance().replace(new QandAManager.QandA(2, secureQusetion.ques, secureQusetion.ans));
                            }
                            Intent intent = new Intent(SwitchGuardianhipStatusActivity.this, ModifyGuardianPwdOptionActivity.class);
                            intent.putExtra("oldPassword", inputPwd);
                            startActivity(intent);
                        } else if (currentOperation == 0) {
                            Intent intent = new Intent(SwitchGuardianhipStatusActivity.this, VerifyGuardianQuestionActivity.class);
                            startActivity(intent);
                        }
                    } else if (msg.startsWith("suv_secure_off_ack")) {
                        // Turning off only updates the in-memory flag and the views here; the
                        // preferences are not written in this branch.
                        showSimpleTip("确定","密保关闭成功", null);
                        ll_modifyGuardian.setVisibility(View.GONE);
                        tv_turnOffProtection.setText("打开监护密保");
                        hasTurnOnGuardianPwd = false;
                        pwdToTurnoff = "";
                    } else if (msg.startsWith("suv_secure_off_fail")) {
                        switch (errorcode) {
                            case 10003:
                                // The toast appears only when a password was typed. A failure with
                                // 10003 after the bare first off request just opens the dialog
                                // silently.
                                if (!TextUtils.isEmpty(pwdToTurnoff)) {
                                    GlobalToast.showFailureToast(SwitchGuardianhipStatusActivity.this, "密码错误", Toast.LENGTH_SHORT);
                                }
                                showWinowToInputPwd();
                                break;
                            case 10000:
                                GlobalToast.showFailureToast(SwitchGuardianhipStatusActivity.this, "没有权限", Toast.LENGTH_SHORT);
                                break;

                        }
                        // Cleared after every off failure, so the next bare request is again
                        // treated as untyped.
                        pwdToTurnoff = "";
                    } else if (msg.startsWith("suv_secure_on_ack")) {
                        showSimpleTip("确定","成功开启监护密保", null);
                        tv_turnOffProtection.setText("关闭监护密保");
                        hasTurnOnGuardianPwd = true;
                        ll_modifyGuardian.setVisibility(View.VISIBLE);
                    } else if (msg.startsWith("suv_secure_on_fail")) {

                    }
                }

                @Override
                public void onInterrupt(boolean isTimeOut) {

                }
            });
        }
    }

    /**
     * Decides which command the toggle row sends. It is loaded from preferences in onCreate and
     * onActivityResult and changed by the on/off acknowledgements.
     */
    private boolean hasTurnOnGuardianPwd;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the reply listener is attached only while the
        // screen is in the foreground.
        sendMessageManager.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendMessageManager.unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and data are all ignored. Any returning activity started for a
        // result causes the flag, label and modify row to be rebuilt from preferences.
        SharedPreferences sp = getSharedPreferences("guardian", Context.MODE_PRIVATE);
        hasTurnOnGuardianPwd = sp.getBoolean("hasTurnOnGuardianPwd", false);
        if (hasTurnOnGuardianPwd) {
            tv_turnOffProtection.setText("关闭监护密保");
            ll_modifyGuardian.setVisibility(View.VISIBLE);
        } else {
            ll_modifyGuardian.setVisibility(View.GONE);
            tv_turnOffProtection.setText("打开监护密保");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
