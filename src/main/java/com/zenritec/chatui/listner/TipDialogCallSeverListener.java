/*
 * Dialog action handler that places a phone call to a fixed number whenever any action is clicked,
 * ignoring the action type; dismissal does nothing.
 */
package com.zenritec.chatui.listner;

import android.content.Intent;
import android.net.Uri;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.view.TipDialog;

public class TipDialogCallSeverListener implements TipDialog.onActionClickListener {
    @Override
    public void onClickAction(int actionType) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 55501234));
        // Required because the call is started from the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QuasaraApplication.applicationContext.startActivity(intent);
    }

    @Override
    public void onDismissAction() {

    }


}
