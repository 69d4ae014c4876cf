/*
 * Confirmation step for voice-box Wi-Fi setup. When the confirmation box is ticked, a click opens
 * the shared mySetWifiInfo form with a USING_AP extra; otherwise it shows a snackbar message.
 * Registration with ConfigRobotNetworkActivityHelper and back handling work as on the product
 * picker screen.
 */
package com.zenritec.function.configrobot.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ConfigvoiceboxActivityBinding;
import com.zenritec.chatui.utils.mySetWifiInfo;
import com.zenritec.function.configrobot.tools.ConfigRobotNetworkActivityHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public class ConfigVoiceBoxNetWorkActivity extends IConfigRobotNetworkActivity implements IHeaderLayout, DataBindingOnClick {
    private ConfigvoiceboxActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigRobotNetworkActivityHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.configvoicebox_activity);
        binding.setIheader(this);
        binding.setOnClickListener(this);
    }

    @Override
    public String showTitle(){
        return "配置音箱wifi";
    }

    @Override
    public void OnHeaderBackClick(View v){
        ConfigRobotNetworkActivityHelper.removeCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            // Consumes the back key so only the helper's removeCurrent handles leaving this
            // screen.
            ConfigRobotNetworkActivityHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindingOnClick(View v) {
        // Moves on to the Wi-Fi form only when the confirmation box is ticked, as the other robots' screens do.
        if (binding.chkConfigvoicebox4sure.isChecked()) {
            toConfigRobotWifiIntent();
        } else {
            // The message is anchored to the view that was clicked.
            snakeBarShow(v, "请确保音箱已响应");
        }
    }

    @Override
    public void toConfigRobotWifiIntent() {
        // The extra value includes literal double quotes around the network name, so the form
        // receives the name already quoted.
        startActivity(new Intent(this, mySetWifiInfo.class).putExtra("USING_AP","\"FAN_DOU_DOU\""));
    }
}
