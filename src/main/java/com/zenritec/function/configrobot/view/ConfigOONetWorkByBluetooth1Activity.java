/*
 * Runs the first screen of a Bluetooth-based Wi-Fi setup: a confirmation checkbox and a next
 * button. Next opens ConfigOONetWorkByBluetooth2Activity only when the checkbox is ticked, and
 * otherwise shows a snackbar asking the user to make sure the robot has responded. The activity
 * registers with ConfigRobotNetworkActivityHelper in onCreate, and both the header back button and
 * the hardware back key close it through removeCurrent.
 */
package com.zenritec.function.configrobot.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ConfigoonetworkByBtActivityBinding;
import com.zenritec.function.configrobot.tools.ConfigRobotNetworkActivityHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public class ConfigOONetWorkByBluetooth1Activity extends IConfigRobotNetworkActivity implements IHeaderLayout, DataBindingOnClick {
    private ConfigoonetworkByBtActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration that removeCurrent in both back handlers depends on.
        ConfigRobotNetworkActivityHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.configoonetwork_by_bt_activity);
        binding.setIheader(this);
        binding.setOnClickListener(this);

    }

    @Override
    public String showTitle() {
        return "配置蛋蛋Ⅱwifi";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        ConfigRobotNetworkActivityHelper.removeCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the default finish does not bypass removeCurrent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ConfigRobotNetworkActivityHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_configeoonetwork_next:
                // The checkbox is the only gate; this flow has no location-service check.
                if (binding.chkConfigeoonetwork4sure.isChecked()) {
                    // Starts the second step without finishing this one, so it remains on the back
                    // stack.
                    startActivity(new Intent(ConfigOONetWorkByBluetooth1Activity.this, ConfigOONetWorkByBluetooth2Activity.class));
                } else {
                    snakeBarShow(v, "请确保蛋蛋Ⅱ已响应");
                }
                break;
        }
    }
}
