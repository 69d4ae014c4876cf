/*
 * Base for app services: unbindable by default, with an empty onTrigger hook subclasses override.
 */
package com.velnoro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {

    public BaseService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Hook with no behaviour here; DownLoadService overrides it to react to a queued cancel
     * message.
     */
    public void onTrigger(){

    }
}
