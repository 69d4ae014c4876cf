/*
 * Shows the wallet screen by inflating its layout, initialising auto-layout scaling for the
 * activity and setting the side bar's back label and title.
 */
package com.zenritec.chatui.me;

import android.os.Bundle;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

public class MyWalletActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_mywallet);
        AutoLayoutConifg
                .getInstance().init(this);
        configSideBar("返回","我的钱包");
    }
}
