/*
 * Has the same manual bind form as the Epal screen, plus a reverse path: showCode displays a QR
 * code that carries the user name with a fixed prefix, and the robot's reply arrives as a
 * BindEvent on the default EventBus. onEvent takes a prefixed reply, closes the QR dialog and
 * fills the account field. Submitting the form sends a contact request through the EMClient
 * contact manager on a background thread. The EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.zenritec.chatui.linkfandou;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.BindEvent;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import de.greenrobot.event.EventBus;

public class BindOOActivity extends BaseActivity {

    private EditText et_doudou;
    private TextView fatherNumber;
    private TextView tv_finishBind;
    private String doudouname;
    private String fathername;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindoo);
        AutoLayoutConifg.getInstance().init(this);

		QuasaraApplication.getInstance().addConfigNetWorkActivities(this);

        // Registration happens before the views are bound. onEvent is the method name that
        // greenrobot EventBus 2 dispatches to by convention.
        EventBus.getDefault().register(this);
        et_doudou = findViewById(R.id.et_bind_doudou_account);
        fatherNumber = findViewById(R.id.tv_bind_parent_account);
        tv_finishBind = findViewById(R.id.tv_finishBind);
        fatherNumber.setText(QuasaraApplication.getInstance().getUserName());
        tv_finishBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isNetWorkAvaible()==false) {
                    GlobalToast.showFailureToast(getApplicationContext(),"网络不可用",Toast.LENGTH_SHORT);
                    return;
                }
                // The account and parent name are trimmed, so " ab " becomes "ab", but an inner
                // space is still caught by the space check.
                doudouname = et_doudou.getText().toString().trim();
                fathername = fatherNumber.getText().toString().trim();



                if (doudouname.contains(" ")||fathername.contains(" ")){
                    GlobalToast.showFailureToast(BindOOActivity.this,"不能有空格！",Toast.LENGTH_SHORT);
                    return;
                }else {
                    // Blank or whitespace-only input trims to "" and is rejected here with the
                    // account prompt.
                    if(doudouname.length()==0 || fathername.length()==0) {
                        GlobalToast.showFailureToast(BindOOActivity.this,"请输入帐号！",Toast.LENGTH_SHORT);
                        return;
                    }else {
                        // addContact blocks, so it runs on a new thread; HyphenateException is
                        // dropped silently and no result is shown.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    EMClient.getInstance().contactManager().addContact(doudouname, "07su#!");
                                } catch (HyphenateException e) {
                                }
                            }
                        }).start();
                        return;
                    }
                }
            }
        });

        Intent intent = getIntent();
        int resultCode = intent.getIntExtra("code", 10);
        // The default 10 leaves the field untouched; code 1 makes the intent's "result" extra be
        // parsed like a scan result.
        onActivityResult(0,resultCode,intent);

        initSendMessageManager();
    }

    private void initSendMessageManager()
    {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void fandoudou(View view) {
        Intent intent = new Intent(this, ChoiceNumberActivity.class);
        startActivity(intent);
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果（在界面上显示）
        if (resultCode == 1)
        {
            // Only text starting with the account prefix is accepted; replace strips every copy of
            // it, so "FD_EPAL_ACCOUNT:x1" fills in "x1".
            String result = data.getStringExtra("result");
            if(result.startsWith("FD_EPAL_ACCOUNT:")){
                et_doudou.setText(result.replace("FD_EPAL_ACCOUNT:",""));
            }else{
                showSimpleTip("确定","请扫描正确的机器人二维码",null);
            }
        }
    }

    public void cancle(View v) {
        finish();
    }

    public void showCode(View v) {

        // The dialog is kept in a field so onEvent can close it once the robot answers. The
        // encoded text is "FANDOUOOBIND:" followed by the user name.
        dialog = ImageUtils.makeErweima(BindOOActivity.this,"FANDOUOOBIND:"+QuasaraApplication.getInstance().getUserName());
    }


//接收OO返回的绑定码

    public void onEvent(BindEvent BindEvent){
        // Replies without the "FANDOUOOACCOUNT:" prefix are ignored. The dialog cancelled here is
        // the one stored by showCode.
        String re=BindEvent.getBindResultMsg();
        if(re.startsWith("FANDOUOOACCOUNT:")){
            dialog.cancel();
            et_doudou.setText(re.replace("FANDOUOOACCOUNT:",""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the register call in onCreate, so the event bus stops delivering BindEvent
        // to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


}
