/*
 * Builds TipDialog instances: a plain dialog, or one with the extra button and its divider already
 * made visible.
 */
package com.zenritec.chatui.view;

import android.content.Context;

public class TipDialogFactory {

    public static TipDialog createSimpleDialog(Context context) {
        TipDialog mDialog = new TipDialog(context);
        return mDialog;
    }

    public static TipDialog createExtraDialog(Context context) {
        TipDialog mDialog = new TipDialog(context);
        mDialog.showExtraCompontent();
        return mDialog;
    }

}
