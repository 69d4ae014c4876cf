/*
 * Binds a robot account to the signed-in user by sending a chat contact request through the
 * EMClient contact manager. The parent account is the user name shown in a label, and the robot
 * account is typed in or filled from a scanned QR code whose text carries a fixed prefix. onCreate
 * wires the views, then passes the launching intent's "code" extra through onActivityResult, so a
 * caller can pre-fill the account the same way a scan does. The activity also adds itself to the
 * application's list of network-config activities.
 */
package com.zenritec.chatui.linkfandou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.utils.PermissionUtil;
import com.velnoro.util.AppUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zxing.view.CaptureActivity;

public class BindEpalActivity extends BaseActivity {

    private EditText et_doudou;
    private TextView fatherNumber;
    private TextView tv_finishBind;
    private String doudouname;
    private String fathername;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindepal);

        ((TextView) findViewById(R.id.tv_sidebar_title)).setText("绑定设备");
        findViewById(R.id.tv_sidebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_doudou = findViewById(R.id.et_bind_doudou_account);
        fatherNumber = findViewById(R.id.tv_bind_parent_account);
        tv_finishBind = (TextView) findViewById(R.id.tv_finishBind);
        // The parent account is filled from the current user name and read back on submit, so the
        // user never types it.
        fatherNumber.setText(QuasaraApplication.getInstance().getUserName());
        tv_finishBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline tap shows only the network toast
                // and never a validation message.
                if (AppUtil.isNetWorkAvaible()==false) {
                    GlobalToast.showFailureToast(getApplicationContext(),"网络不可用",Toast.LENGTH_SHORT);
                    return;
                }
                // trim removes only leading and trailing spaces, so internal spaces still reach
                // the check below: " ab c " becomes "ab c" and is rejected.
                doudouname = et_doudou.getText().toString().trim();
                fathername = fatherNumber.getText().toString().trim();



                if (doudouname.contains(" ")||fathername.contains(" ")){
                    GlobalToast.showFailureToast(BindEpalActivity.this,"不能有空格！",Toast.LENGTH_SHORT);
                    return;
                }else {
                        // Input made only of spaces trims to "" and ends up here, not in the space
                        // check.
                        if(doudouname.length()==0 || fathername.length()==0) {
                            GlobalToast.showFailureToast(BindEpalActivity.this,"请输入机器人帐号！",Toast.LENGTH_SHORT);
                            return;
                        }else {
                            // addContact is a blocking network call, so it runs on a new thread;
                            // the HyphenateException is caught and dropped, and the click shows no
                            // result toast either way.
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
        // The default 10 means "no code extra"; it is not 1, so onActivityResult does nothing
        // beyond super. A caller passing code 1 must also put a "result" string in the intent.
        int resultCode = intent.getIntExtra("code", 10);
        // This must stay after et_doudou is assigned, because a result code of 1 writes into that
        // field.
        onActivityResult(0,resultCode,intent);

        initSendMessageManager();

        QuasaraApplication.getInstance().addConfigNetWorkActivities(this);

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

    /**
     * Opens ChoiceNumberActivity, reports result 1 to whoever started this screen, then closes
     * this one.
     */
    public void fandoudou(View view) {
        Intent intent = new Intent(this, ChoiceNumberActivity.class);
        startActivity(intent);
        setResult(1);
        finish();
    }

    /**
     * 扫描二维码
     */
    public void erweima(View view)
    {
        // 打开扫描界面扫描条形码或二维码
        Intent intent = new Intent(this, CaptureActivity.class);
        // onActivityResult ignores the request code and checks only the result code, so this scan
        // and the one started by scan are handled the same way.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果（在界面上显示）
        if (resultCode == 1)
        {
            // Only result code 1 reads the "result" extra. replace removes every occurrence of the
            // prefix, not just the leading one: "FD_EPAL_ACCOUNT:abc" fills the field with "abc".
            // Any other text shows a tip dialog.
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

    /**
     * 扫一扫
     * @param v	v
     */
    public void scan(View v){
        // The capture screen opens only after the camera permission is granted, with flag 1 and
        // request code 2.
        PermissionUtil.Companion.camera(this, new PermissionUtil.OnPermissionGranted() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(BindEpalActivity.this, CaptureActivity.class);
                intent.putExtra("flag",1);
                startActivityForResult(intent,2);
            }
        });

    }
}
