package com.zenritec.function.configxb.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityConfigXb1Binding;
import com.zenritec.function.configxb.logical.WifiHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

/**
 * 配置嘀嗒迷你的第一步：提示后进入ConfigXB2Activity，带上手机当前连接的WiFi名称
 */
public class ConfigXB1Activity extends IConfigXBActivity implements IHeaderLayout, DataBindingOnClick {
    private ActivityConfigXb1Binding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_config_xb1);
        binding.setIheader(this);
        binding.setOnClickListener(this);
    }

    @Override
    public String showTitle() {
        return "配置嘀嗒迷你";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String currentSSID = new WifiHelper(this).getCurrentSSID().replace("\"", "");
                startActivity(new Intent(this, ConfigXB2Activity.class).putExtra("currentSSID", currentSSID));
                break;
        }
    }
}
