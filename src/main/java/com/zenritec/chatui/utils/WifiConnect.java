package com.zenritec.chatui.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * WiFi与本机热点的操作：扫描、当前网络、开关WiFi、开关热点（热点接口为隐藏API，经反射调用）
 */
public class WifiConnect {

    public WifiManager wifiManager;

    public WifiConnect(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * WiFi是否打开
     */
    public boolean wifiState() {
        return wifiManager.isWifiEnabled();
    }

    public void closeWifi() {
        wifiManager.setWifiEnabled(false);
    }

    public List<ScanResult> getWifiList() {
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    /**
     * 当前连接的WiFi名称（去掉两边的引号）
     */
    public String getCurrentWifiName() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? "" : info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 本机在WiFi中的IP地址，如192.168.1.5
     */
    public String getIPAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * 已保存的名为ssid的网络配置，没有返回null
     */
    public WifiConfiguration IsExsits(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * 连接到已保存的网络
     */
    public void addNetwork(WifiConfiguration config) {
        int netId = config.networkId >= 0 ? config.networkId : wifiManager.addNetwork(config);
        wifiManager.enableNetwork(netId, true);
    }

    /**
     * 热点是否已打开
     */
    public boolean isWifiApOpen() {
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用名称ssid、密码pwd打开热点（WPA2），打开前先关闭WiFi
     */
    public void stratWifiAp(String ssid, String pwd) {
        if (wifiState()) {
            closeWifi();
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = pwd;
        config.allowedKeyManagement.set(4); // WPA2_PSK
        setWifiApEnabled(config, true);
    }

    public void closeHot() {
        setWifiApEnabled(null, false);
    }

    /**
     * 当前热点的名称，取不到返回""
     */
    public String getHotName() {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
            return config == null || config.SSID == null ? "" : config.SSID;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
