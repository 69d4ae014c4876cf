/*
 * Builds TipDialog instances for a context: a plain one as constructed, and one with
 * showExtraCompontent already called before it is returned.
 */
package com.velnoro.factory;

import android.content.Context;

import com.velnoro.view.TipDialog;

public class TipDialogFactory {
    public static TipDialog createSimpleDialog(Context context){
        TipDialog mDialog = new TipDialog(context);
        return mDialog;
    }

    public static TipDialog createExtraDialog(Context context){
        TipDialog mDialog = new TipDialog(context);
        mDialog.showExtraCompontent();
        return mDialog;
    }
}
