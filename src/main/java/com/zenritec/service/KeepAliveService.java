package com.zenritec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务：被系统杀死后自动重启，MainActivity销毁时停止
 */
public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
