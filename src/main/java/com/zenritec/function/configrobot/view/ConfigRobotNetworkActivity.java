/*
 * Shows the product picker that starts network setup. It registers itself with
 * ConfigRobotNetworkActivityHelper, binds the layout with itself as header and click handler, and
 * opens the setup screen for the tapped product. The oo and eggy choices also set the static
 * MainActivity.deviceType; the voice-box choice leaves it as it was. Back, from either the header
 * or the hardware key, goes through the helper's removeCurrent instead of the default finish.
 */
package com.zenritec.function.configrobot.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.databinding.ConfigrobotnetworkActivityBinding;
import com.zenritec.function.configrobot.tools.ConfigRobotNetworkActivityHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public class ConfigRobotNetworkActivity extends IConfigRobotNetworkActivity implements IHeaderLayout, DataBindingOnClick {
    private ConfigrobotnetworkActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the helper before the layout is set, so removeCurrent can
        // later find it.
        ConfigRobotNetworkActivityHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.configrobotnetwork_activity);
        binding.setIheader(this);
        binding.setOnClickListener(this);
    }

    @Override
    public String showTitle(){
        return "选择需要配置的产品";
    }

    @Override
    public void OnHeaderBackClick(View v){
        ConfigRobotNetworkActivityHelper.removeCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Consumes the back key and hands it to the helper; returning true keeps the default back
        // handling from also running.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            ConfigRobotNetworkActivityHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()){
            case R.id.oo_imageView:
                // deviceType is a static field, so the value stays set after this screen closes.
                MainActivity.deviceType = "oo";
                startActivity(new Intent(this, ConfigOONetWorkByBluetooth1Activity.class));
                break;
            case R.id.eggy_imageView:
                MainActivity.deviceType = "eggy";
                startActivity(new Intent(this, ConfigEpalNetworkActivity.class));
                break;
            case R.id.volDevice_imageView:
                startActivity(new Intent(this, ConfigVoiceBoxNetWorkActivity.class));
                break;
        }
    }
}
