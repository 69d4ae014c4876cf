package com.zenritec.chatui.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 应用启动时初始化的全局帮助类
 */
public class InitHelpClass {

    private static InitHelpClass instance;

    // 是否正在视频通话（视频监控）
    public boolean isVideoCalling = false;

    private NotifierUtil notifierUtil;

    private InitHelpClass() {
    }

    public static synchronized InitHelpClass getInstance() {
        if (instance == null) {
            instance = new InitHelpClass();
        }
        return instance;
    }

    public void init(Context context) {
        notifierUtil = new NotifierUtil(context);
    }

    public NotifierUtil getNotifierUtil() {
        return notifierUtil;
    }

    /**
     * 通知栏消息提醒
     */
    public static class NotifierUtil {
        private NotificationManager notificationManager;

        NotifierUtil(Context context) {
            notificationManager = (NotificationManager) context.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * 清除通知栏上的消息提醒
         */
        public void reset() {
            notificationManager.cancelAll();
        }
    }
}
