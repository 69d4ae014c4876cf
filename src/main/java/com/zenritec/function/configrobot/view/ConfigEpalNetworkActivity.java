/*
 * Runs the first screen of a robot's Wi-Fi setup, which has a confirmation checkbox, a next button
 * and a help link. onCreate registers the activity with ConfigRobotNetworkActivityHelper, and both
 * back paths later call removeCurrent on that same helper. On Android 8.0 and later, the next
 * button first requires the GPS location provider to be on. Only then does it check the checkbox
 * and call the network helper's opeanWifi. toConfigRobotWifiIntent, the base-class override, moves
 * on to the barcode connection screen.
 */
package com.zenritec.function.configrobot.view;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ConfigepalnetworkActivityBinding;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.configrobot.logical.ConfigRobotNetworkHelper;
import com.zenritec.function.configrobot.logical.IConfigRobotNetworkHelper;
import com.zenritec.function.configrobot.tools.ConfigRobotNetworkActivityHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderWithRightIconLayout;

public class ConfigEpalNetworkActivity extends IConfigRobotNetworkActivity implements IHeaderWithRightIconLayout, DataBindingOnClick {
    private ConfigepalnetworkActivityBinding binding;
    /**
     * Built during field initialisation with this activity, then handed to the base class in
     * onCreate before the layout is bound.
     */
    private IConfigRobotNetworkHelper mHelper = new ConfigRobotNetworkHelper(this);
    /**
     * Set in onCreate and read only by the next-button branch on API 26 and above.
     */
    private LocationManager locationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addInSuperFunctionList4Aborted(mHelper);
        // Registration that the removeCurrent calls in OnHeaderBackClick and onKeyDown rely on.
        ConfigRobotNetworkActivityHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.configepalnetwork_activity);
        binding.setIheader(this);
        binding.setOnClickListener(this);
        // Html.fromHtml renders the u tag, so the help prompt shows underlined like a link.
        binding.tvConfigepalnetworkQuestion.setText(Html.fromHtml("<u>遇到问题?</u>"));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //IHeaderLayout
    @Override
    public String showTitle() {
        return "配置蛋蛋wifi";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        ConfigRobotNetworkActivityHelper.removeCurrent();
    }

    //IHeaderWithRightIconLayout
    @Override
    public int OnRightIconDrawable() {
        return R.drawable.ic_help;
    }

    @Override
    public void OnRightIconClick(View v) {
        startActivity(new Intent(this, ConfigEpalNetworkTipActivity.class));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run and closing
        // is left to removeCurrent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ConfigRobotNetworkActivityHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //DataBindingOnClick
    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_configepalnetwork_question:
                startActivity(new Intent(this, ConfigEpalNetworkTipActivity.class));
                break;
            case R.id.btn_configepalnetwork_next:
                // From Android 8.0 on, the location service must be on before continuing
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Only the GPS provider is checked, so network-based location alone still
                    // triggers the prompt.
                    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!gps) {
                        tip("取消", "开启", "后续操作需开启定位服务", new TipDialog.onActionClickListener() {
                            @Override
                            public void onClickAction(int i) {
                                // Only action index 1 opens the system location settings; any
                                // other index leaves the dialog with no effect.
                                if (i == 1) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onDismissAction() {

                            }
                        });
                        // Leaves the switch without reaching the checkbox check, so the user must
                        // press next again after enabling location.
                        break;
                    }
                }
                // Below Android 8.0 the flow reaches this check directly, with no location check.
                if (binding.chkConfigepalnetwork4sure.isChecked()) {
                    mHelper.opeanWifi();
                } else {
                    snakeBarShow(v, "请确保蛋蛋已响应");
                }
                break;
        }
    }

    @Override
    public void toConfigRobotWifiIntent() {
        // Starts the next screen without finishing this one, so it stays on the back stack.
        startActivity(new Intent(this, ConnectByBarcodeActivity.class));
    }
}
