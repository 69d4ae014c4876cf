/*
 * Checks whether the phone's current WiFi is FAN_DOU_DOU and labels the next button to match. When
 * not connected, the button opens the system WiFi settings; once connected, it starts
 * mySetWifiInfo with the quoted name as "USING_AP". The check runs again in onRestart, so the
 * label and flag update after the user returns from settings.
 */
package com.zenritec.chatui.linkfandou;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.mySetWifiInfo;

public class ConnectRobotActivity extends BaseActivity {
    private Button next;
    /**
     * Decides what theNext does; set in onCreate and again in onRestart.
     */
    private boolean isConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_robot);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "连接豆豆机器人");
        next = (Button) findViewById(R.id.next);
        // WifiInfo.getSSID returns the name in double quotes, so it is compared with the quoted
        // literal.
        if (getConnectWifiSsid().equals("\"FAN_DOU_DOU\"")) {
            isConnected = true;
            next.setText("已经连接到FAN_DOU_DOU");
        } else {
            isConnected = false;
            next.setText("去设置WiFi");
        }
    }

    public void cancel(View v) {
        finish();
    }

    /**
     * Returns WifiManager's current SSID unchanged, quotes included.
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    public void theNext(View v) {
        // Not connected: opens system WiFi settings. Connected: passes the quoted SSID on as
        // "USING_AP".
        if (!isConnected) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, mySetWifiInfo.class);
            intent.putExtra("USING_AP", "\"FAN_DOU_DOU\"");
            startActivity(intent);
        }
    }

    //重新回到界面的时候 重新检测连接情况
    @Override
    protected void onRestart() {
        super.onRestart();
        if (getConnectWifiSsid().equals("\"FAN_DOU_DOU\"")) {
            isConnected = true;
            next.setText("已经连接到FAN_DOU_DOU");
        } else {
            isConnected = false;
            next.setText("去设置WiFi");
        }
    }
}
