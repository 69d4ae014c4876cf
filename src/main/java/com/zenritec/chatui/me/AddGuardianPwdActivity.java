/*
 * Lets the user set a guardian password, optionally paired with a security question held by
 * QandAManager, and sends it to the robot as a single text command. onCreate wires the views and
 * reads any stored question. The save click validates both fields and calls submitPwd, which sends
 * through a SendMessageManager that is registered only between onResume and onPause. A reply
 * starting with suv_secure_set_ack stores a preference flag, overwrites the stored question and
 * closes the screen. Returning from the question screen re-reads the question and refreshes the
 * label.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.SuvEvent;
import com.zenritec.chatui.manager.SendMessageManager;
import com.zenritec.chatui.view.CheckView;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;

import org.json.JSONObject;

public class AddGuardianPwdActivity extends BaseActivity {

    private String TITLE = "添加监护密码";
    private EditText et_psw;
    private EditText et_comfirmPwd;
    private TextView tv_protection_for_guardian;
    private TextView tv_save;
    /**
     * Security question last read from QandAManager; null means none is set, and then the save
     * click submits an empty question and answer.
     */
    private QandAManager.QandA qandA = null;
    private CheckView cv_hasSetQuestion;
    /**
     * When checked and no question is set, saving asks for confirmation first.
     */
    private CustomizedSwitchView sv_needToConfigQues;
    /**
     * Created once in initSendMessageManager; onResume and onPause call it without a null check,
     * so onCreate must build it before the first onResume.
     */
    private SendMessageManager<SuvEvent> sendMessageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guardian_pwd);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回",TITLE);

        // The result is set to RESULT_OK at creation, so the caller receives RESULT_OK however
        // this screen is closed.
        setResult(RESULT_OK);

        et_psw = (EditText) findViewById(R.id.et_psw);
        et_comfirmPwd = (EditText) findViewById(R.id.et_comfirmPwd);
        tv_protection_for_guardian = (TextView) findViewById(R.id.tv_protection_for_guardian);
        cv_hasSetQuestion = (CheckView) findViewById(R.id.cv_hasSetQuestion);
        sv_needToConfigQues = (CustomizedSwitchView) findViewById(R.id.sv_needToConfigQues);
        // Must come before onResume, which registers this manager.
        initSendMessageManager();
        qandA = QandAManager.getInstance().getQandA();
        if (qandA!=null){
            cv_hasSetQuestion.setVisibility(View.VISIBLE);
            tv_protection_for_guardian.setText(qandA.question);
        }else{
            cv_hasSetQuestion.setVisibility(View.GONE);
            tv_protection_for_guardian.setText("");
        }
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setBackgroundDrawable(createDrawable());
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String pwd = et_psw.getText().toString();
                String confirmPwd = et_comfirmPwd.getText().toString();
                // Checks run in order: empty password, empty confirmation, then mismatch, and only
                // the first failing check shows a toast. Example: password 123 and confirmation
                // 124 pass both empty checks and get the mismatch toast.
                if (!TextUtils.isEmpty(pwd)) {
                    if (!TextUtils.isEmpty(confirmPwd)) {
                        if (pwd.equals(confirmPwd)) {
                            // A stored question is sent together with its answer without asking.
                            if(qandA!=null){
                                submitPwd(pwd,qandA.question,qandA.answer);
                            }else{
                                if (sv_needToConfigQues.isChecked()){
                                    showExtraTip("取消", "确定", "您还未配置有效的密保问题，是否继续", new TipDialog.onActionClickListener() {
                                        @Override
                                        public void onDismissAction() {

                                        }

                                        @Override
                                        public void onClickAction(int label) {
                                            // Label 1 is the confirm button; any other label sends
                                            // nothing and leaves the form as it is.
                                            if(label ==1){
                                                submitPwd(pwd,"","");
                                            }
                                        }
                                    });
                                }else{
                                    // With the switch off, the password is sent with an empty
                                    // question and no prompt.
                                    submitPwd(pwd,"","");
                                }
                            }
                        } else {
                            GlobalToast.showFailureToast(AddGuardianPwdActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT);
                        }
                    } else {
                        GlobalToast.showFailureToast(AddGuardianPwdActivity.this, "请再次输入输入密码", Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalToast.showFailureToast(AddGuardianPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void initSendMessageManager(){
        if (sendMessageManager==null){
            sendMessageManager = new SendMessageManager<SuvEvent>(this);
            sendMessageManager.setOnSendMsgListener(new SendMessageManager.OnSendMsgListener() {
                @Override
                public void onResponse(SendMessageManager.ResponseInfo responseInfo) {
                    String msg = responseInfo.msg;
                    int errorcode = responseInfo.errorcode;
                    // Success is matched on the start of the reply, while failure is matched
                    // anywhere in it.
                    if (msg.startsWith("suv_secure_set_ack")){

                            GlobalToast.showSuccessToast(AddGuardianPwdActivity.this, "监护密保设定成功", Toast.LENGTH_SHORT);
                            // Once the robot accepts, the stored question is overwritten with id
                            // -1 and empty text.
                            QandAManager.getInstance().replace(new QandAManager.QandA(-1, "", ""));
                        // The flag is kept in the private guardian preferences; commit writes
                        // synchronously before finish closes the screen.
                        SharedPreferences pref = getSharedPreferences("guardian", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("hasTurnOnGuardianPwd", true);
                        editor.commit();
                            finish();

                    }else if(msg.contains("suv_secure_set_fail")){
                        // Only codes 10000 and 10003 show a toast; any other code leaves the
                        // screen without feedback.
                        switch (errorcode){
                            case 10000:
                                GlobalToast.showFailureToast(AddGuardianPwdActivity.this,"您没有配置的权限", Toast.LENGTH_SHORT);
                                break;
                            case 10003:
                                GlobalToast.showFailureToast(AddGuardianPwdActivity.this,"密码错误", Toast.LENGTH_SHORT);
                                break;
                        }
                    }
                }

                @Override
                public void onInterrupt(boolean byTimeOut) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the listener is attached only while the screen is
        // in the foreground.
        sendMessageManager.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendMessageManager.unregister();
    }

    /**
     * Builds the command as the prefix suv_secure_set: followed by a JSON object. Example:
     * password abc with no question gives suv_secure_set:{"pwd":"abc","ques":"","ans":""}.
     */
    private void submitPwd(String pwd,String question ,String answer){

        // values are JSON-quoted so quotes or backslashes in user input keep the message well-formed
        String msgToSubmit = "suv_secure_set:{\"pwd\":"+JSONObject.quote(pwd)+",\"ques\":"+JSONObject.quote(question)+",\"ans\":"+JSONObject.quote(answer)+"}";
        String msgToSubmitFormat = msgToSubmit;
        sendMessageManager.sendCmdToRobot(msgToSubmitFormat , "提交中,请稍候");
    }

    /**
     * Its View parameter matches the form of a layout onClick handler; it uses request code 0.
     */
    public void configProtectionForPwd(View view) {
        Intent intent = new Intent(this, SetProtectctionForPwdActivity.class);
        startActivityForResult(intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so the label is refreshed from QandAManager even
        // when the question screen was cancelled.
        qandA = QandAManager.getInstance().getQandA();
        if (qandA!=null){
            tv_protection_for_guardian.setText(qandA.question);
            cv_hasSetQuestion.setVisibility(View.VISIBLE);
        }else{
            tv_protection_for_guardian.setText("");
            cv_hasSetQuestion.setVisibility(View.GONE);
        }

    }


    /**
     * The outline is 1 pixel wide in #FF7D48 with 5-pixel corners over a transparent fill; both
     * sizes are raw pixels, not dp.
     */
    private Drawable createDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(1, Color.parseColor("#FF7D48"));
        gradientDrawable.setCornerRadius(5.0f);
        return gradientDrawable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
