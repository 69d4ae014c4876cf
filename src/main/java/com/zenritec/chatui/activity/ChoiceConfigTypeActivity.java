/*
 * Offers three device kinds to set up, each shown as an image. The egg image opens a
 * CommonOptionPickerWindow with two options: network configuration or student binding. The mini
 * image and the voice box image go straight to their own setup screens. The egg network path and
 * the mini path write a device type string into the static MainActivity.deviceType before starting
 * the next screen. The activity also registers itself with the application through
 * addConfigNetWorkActivities.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.linkfandou.ConfigePalNetWorkActivity;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.function.bindDevice.viewcontroller.BindDeviceWizardActivity;
import com.zenritec.function.configrobot.view.ConfigVoiceBoxNetWorkActivity;
import com.zenritec.function.configxb.view.ConfigXB1Activity;
import com.zenritec.view.StatusBar;

import java.util.ArrayList;
import java.util.List;

import videoclip.GlideApp;

public class ChoiceConfigTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in onCreate; onClick shows it over the decor view with the shared payload and the
     * two egg options.
     */
    private CommonOptionPickerWindow<Payload> ratingOptionPicker;
    /**
     * An empty object handed to the picker with each display; onOptionPick ignores the param it
     * receives.
     */
    private Payload payload = new Payload();
    private static class Payload implements CommonOptionPickerWindow.Param{

    }
    /**
     * Fixed to two entries whose codes, 0 and 1, select the branch in onOptionPick.
     */
    private List<ITextData> configEggOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_device_option);
        AutoLayoutConifg.getInstance().init(this);
        StatusBar statusBar = findViewById(R.id.status_bar);
        statusBar.setOnExitBtnClickListener(new StatusBar.OnExitBtnClickListener() {
            @Override
            public void onExitBtnClick() {
                finish();
            }
        });

        final ImageView vDeviceEgg = findViewById(R.id.iv_device_egg);
        vDeviceEgg.setOnClickListener(this);
        // Loading is posted so it runs after layout, when the measured width and height are set.
        // Glide then decodes the drawable at the view's measured size rather than its full size.
        vDeviceEgg.post(new Runnable() {
            @Override
            public void run() {
                GlideApp.with(vDeviceEgg.getContext()).load(R.drawable.config_device_option_eggy).override(vDeviceEgg.getMeasuredWidth(), vDeviceEgg.getMeasuredHeight()).into(vDeviceEgg);
            }
        });

        final ImageView vDeviceMini = findViewById(R.id.iv_device_mini);
        vDeviceEgg.setOnClickListener(this);
        vDeviceEgg.post(new Runnable() {
            @Override
            public void run() {
                GlideApp.with(vDeviceMini.getContext()).load(R.drawable.config_device_option_mini).override(vDeviceMini.getMeasuredWidth(), vDeviceMini.getMeasuredHeight()).into(vDeviceMini);
            }
        });
        vDeviceMini.setOnClickListener(this);
        findViewById(R.id.iv_device_voice_box).setOnClickListener(this);


        QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
        configEggOptions = new ArrayList<>(2);
        configEggOptions.add(new ConfigEggOption(0, "配置网络"));
        configEggOptions.add(new ConfigEggOption(1, "绑定学生"));
        ratingOptionPicker = new CommonOptionPickerWindow<>(this);
        ratingOptionPicker.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener() {
            @Override
            public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param param) {
                // The cast relies on the picker handing back one of the options given to display,
                // all of which are ConfigEggOption.
                ConfigEggOption configEggOption = (ConfigEggOption) option;
                switch (configEggOption.code){
                    case 0:
                        // "eggy" is set only on the network path; the bind option leaves
                        // deviceType unchanged.
                        MainActivity.deviceType = "eggy";
                        Intent intent = new Intent(ChoiceConfigTypeActivity.this, ConfigePalNetWorkActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        startActivity(new Intent(ChoiceConfigTypeActivity.this, BindDeviceWizardActivity.class));
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_device_egg:
                ratingOptionPicker.display(getWindow().getDecorView(), payload, configEggOptions);
                break;
            case R.id.iv_device_voice_box:
                Intent intent = new Intent(ChoiceConfigTypeActivity.this, ConfigVoiceBoxNetWorkActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_device_mini:
                // The mini path sets "oo", while the voice box path sets no deviceType.
                MainActivity.deviceType = "oo";
                Intent intent2 = new Intent(ChoiceConfigTypeActivity.this, ConfigXB1Activity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Pairs a numeric code, used by the switch in onOptionPick, with the label that getText
     * returns.
     */
    private static class ConfigEggOption implements ITextData{
        private int code;
        private String text;

        public ConfigEggOption(int code, String text) {
            this.code = code;
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
