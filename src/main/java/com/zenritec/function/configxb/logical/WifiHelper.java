package com.zenritec.function.configxb.logical;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 手机WiFi：当前网络、本机IP、对端（网关）IP、已保存的网络、连接指定网络
 */
public class WifiHelper {

    private WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的WiFi名称，可能带双引号
     */
    public String getCurrentSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /**
     * 本机在WiFi中的IP，未连接时为0.0.0.0
     */
    public String getIpAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return intToIp(info == null ? 0 : info.getIpAddress());
    }

    /**
     * 所连WiFi的网关IP，连接设备热点时就是设备的IP
     */
    public String getWifiIp() {
        return intToIp(wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().gateway);
    }

    public List<WifiConfiguration> getConnectedWifiList() {
        return wifiManager.getConfiguredNetworks();
    }

    /**
     * 连接WiFi，type：0 无密码，1 WEP，2 WPA/WPA2
     */
    public void connect(String ssid, String pwd, int type) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == 1) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == 2) {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration old : configs) {
                if (config.SSID.equals(old.SSID)) {
                    wifiManager.removeNetwork(old.networkId);
                }
            }
        }
        int netId = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
    }

    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
