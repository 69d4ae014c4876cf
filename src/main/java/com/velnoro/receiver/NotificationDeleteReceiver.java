/*
 * Handles the broadcast for a removed notification: it queues a download-thread cancel message and
 * then asks the notify manager to signal all services.
 */
package com.velnoro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnoro.queue.Message;
import com.velnoro.queue.NotifyManager;
import com.velnoro.queue.QueueManager;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    /**
     * 通知栏删除事件
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.velnoro.notificationdelte")) {
            // The message is registered before the notify call, so it is already in the queue when
            // the services are signalled.
            QueueManager.getInstance().registerMessage(new Message("MESSAGE_NOTIFY_DOWNLOADTHREAD_CANCEL", null));
            NotifyManager.getInstance().notifiyAllService();
        }
    }
}
