/*
 * Tip dialog listener that places a phone call to a fixed number on any action click and does
 * nothing on dismiss.
 */
package com.velnoro.listener;

import android.content.Intent;
import android.net.Uri;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.view.TipDialog;

public class TipDialogCallSeverListener implements TipDialog.onActionClickListener {
    @Override
    public void onClickAction(int label) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "55501234"));
        // NEW_TASK is needed because the call starts from the application context, which has no
        // activity task. ACTION_CALL dials at once, which requires the CALL_PHONE permission.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QuasaraApplication.applicationContext.startActivity(intent);
    }

    @Override
    public void onDismissAction() {

    }
}
