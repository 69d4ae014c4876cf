package com.zenritec.chatui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenritec.chatui.utils.ObtainCacheAlternativeHostsUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取备用域名：解析主接口域名的全部地址并缓存，完成后自行停止
 */
public class GetAlternativeHostServive extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> hosts = new ArrayList<>();
                try {
                    for (InetAddress address : InetAddress.getAllByName(ObtainCacheAlternativeHostsUtil.MAIN_HOST)) {
                        if (address instanceof Inet4Address) {
                            hosts.add(address.getHostAddress());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ObtainCacheAlternativeHostsUtil.saveCacheAlternativeHost(hosts);
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
