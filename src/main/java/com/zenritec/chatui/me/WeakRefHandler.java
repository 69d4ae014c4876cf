/*
 * Handler that holds its context only weakly and drops each message once that context is gone or
 * its Activity is finishing, otherwise deferring to Handler.handleMessage.
 */
package com.zenritec.chatui.me;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {
    WeakReference<Context> mWeakContext;

    public WeakRefHandler(Context context) {
        mWeakContext = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakContext.get() instanceof Activity)   {

            if (((Activity)mWeakContext.get()).isFinishing()){
                return;
            }

        }
        if (mWeakContext == null || mWeakContext.get() == null) {
            return;
        }
        super.handleMessage(msg);
    }
}
