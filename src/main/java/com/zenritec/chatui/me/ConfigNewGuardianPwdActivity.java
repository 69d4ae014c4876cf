/*
 * Lets the user type a new guardian password twice and sends a modify command carrying the old and
 * new passwords to the robot through a SendMessageManager. onCreate reads the old password, builds
 * the views, wires the save button and creates the manager, in that order. onResume and onPause
 * register and unregister the manager, so its responses reach this screen only while it is in the
 * foreground. An ack response opens SwitchGuardianhipStatusActivity, marks the password as on in
 * the "guardian" preferences, saves an empty password through GuardianVerifyManager and finishes.
 * A fail response only shows a toast.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zenritec.chatui.manager.GuardianVerifyManager;
import com.zenritec.chatui.manager.SendMessageManager;
import com.zenritec.chatui.view.GlobalToast;

import org.json.JSONObject;

public class ConfigNewGuardianPwdActivity extends BaseActivity {

    private EditText et_psw;
    private EditText et_confirmedPwd;
    private TextView tv_save;

    private SendMessageManager<SuvEvent> sendMessageManager;
    private String oldPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which happens inside initViews,
        // so this call must stay ahead of initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Callers are expected to pass the current password under "oldPassword"; it is placed,
        // quoted as a JSON string, into the command sent to the robot.
        oldPassword = getIntent().getStringExtra("oldPassword");
        initViews();
        initEvents();
        // onResume calls register on this manager, so it has to be created here; onCreate always
        // runs before onResume.
        initSendMessageManger();
    }

    private void initViews() {
        setContentView(R.layout.activity_config_new_pwd);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("", "修改监护密码");
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_confirmedPwd = (EditText) findViewById(R.id.et_confirmedPwd);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setBackgroundDrawable(createDrawable());
    }

    private void initEvents() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String input = et_psw.getText().toString();

                // The checks run in order: empty new password, then empty confirmation, then
                // mismatch, and only the first failing one is toasted; for "abc" and "abd" both
                // fields are filled, so the mismatch toast appears.
                if (!TextUtils.isEmpty(input)) {
                    String confirmedPwd = et_confirmedPwd.getText().toString();
                    if (!TextUtils.isEmpty(confirmedPwd)) {
                        if (input.equals(confirmedPwd)) {
                            //向机器人发送修改密码的指令
                            final String cmd = "suv_password_modify:{\"old\":" + JSONObject.quote(oldPassword) + ",\"new\":" + JSONObject.quote(input) + "}";
                            // The second argument is the waiting text shown while the command is
                            // out ("submitting, please wait").
                            sendMessageManager.sendCmdToRobot(cmd, "提交中,请稍候");

                        } else {
                            GlobalToast.showFailureToast(ConfigNewGuardianPwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT);
                        }
                    } else {
                        GlobalToast.showFailureToast(ConfigNewGuardianPwdActivity.this, "请再次输入密码", Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalToast.showFailureToast(ConfigNewGuardianPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void initSendMessageManger() {

        // The null check means a second call keeps the existing manager and listener instead of
        // replacing them.
        if (null == sendMessageManager) {
            sendMessageManager = new SendMessageManager<>(this);
            sendMessageManager.setOnSendMsgListener(new SendMessageManager.OnSendMsgListener() {
                @Override
                public void onResponse(SendMessageManager.ResponseInfo responseInfo) {

                    String msg = responseInfo.msg;
                    int errorcode = responseInfo.errorcode;

                    // Responses are told apart only by prefix; a message starting with neither
                    // prefix is ignored.
                    if (msg.startsWith("suv_password_modify_ack")) {
                        Intent intent = new Intent(ConfigNewGuardianPwdActivity.this, SwitchGuardianhipStatusActivity.class);
                        startActivity(intent);
                        GlobalToast.showSuccessToast(ConfigNewGuardianPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT);
                        SharedPreferences sp = getSharedPreferences("guardian", MODE_PRIVATE);
                        // commit writes the flag synchronously, so it is stored before finish runs
                        // two lines later.
                        sp.edit().putBoolean("hasTurnOnGuardianPwd", true).commit();
                        GuardianVerifyManager.getInstance().savePassword("");
                        ConfigNewGuardianPwdActivity.this.finish();

                    } else if (msg.startsWith("suv_password_modify_fail")) {
                        GlobalToast.showFailureToast(ConfigNewGuardianPwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT);
                    }
                }

                // Timeouts and other interruptions get no toast and leave the screen open, so the
                // user can press save again.
                @Override
                public void onInterrupt(boolean isTimeOut) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendMessageManager.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendMessageManager.unregister();
    }


    /**
     * Builds the save button's outline: a transparent fill, a 1-pixel stroke in the given color
     * and 5-pixel rounded corners.
     */
    private Drawable createDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(1, Color.parseColor("#FF7D48"));
        gradientDrawable.setCornerRadius(5.0f);

        return gradientDrawable;
    }
}
