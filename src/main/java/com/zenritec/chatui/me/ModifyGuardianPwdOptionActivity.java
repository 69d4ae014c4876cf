/*
 * Offers two routes: setting a new guardian password, and setting up a password protection
 * question. The protection entry is visible only when QandAManager reports questionType -1; this
 * is decided once in onCreate and not refreshed on resume. configPwd and configProtectionForPwd
 * take a View, the signature a layout's onClick attribute calls.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

public class ModifyGuardianPwdOptionActivity extends BaseActivity {

    private TextView tv_protection_for_guardian;
    private LinearLayout ll_guardianProtect;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which runs inside initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        getQuestion();
    }

    private void initViews() {
        setContentView(R.layout.activity_modify_password_choose);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "设置监护密码 ");
        tv_protection_for_guardian = (TextView) findViewById(R.id.tv_protection_for_guardian);
        ll_guardianProtect = (LinearLayout) findViewById(R.id.ll_guardianProtect);
    }

    private void getQuestion() {
        // getQandA must return a non-null object here, or reading questionType fails.
        int questionType = QandAManager.getInstance().getQandA().questionType;
        //问题Type为-1时显示密保设置入口
        if (questionType == -1) {
            ll_guardianProtect.setVisibility(View.VISIBLE);
        } else {
            ll_guardianProtect.setVisibility(View.GONE);
        }
    }


    public void configPwd(View view) {
        // Reusing the incoming intent carries its extras, such as the oldPassword that
        // ConfigNewGuardianPwdActivity reads, on to the next screen; finish then takes this screen
        // out of the back stack.
        intent = getIntent();
        intent.setClass(this, ConfigNewGuardianPwdActivity.class);
        startActivity(intent);
        finish();
    }

    public void configProtectionForPwd(View view) {
        // A fresh intent with no extras; this screen stays open underneath.
        intent = new Intent(this, SetProtectctionForPwdActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
