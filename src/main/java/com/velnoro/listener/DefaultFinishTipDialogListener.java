/*
 * Tip dialog listener that closes the owning screen however the dialog ends. An action click with
 * any label and a dismiss both call finishSelf on the view given to the constructor.
 */
package com.velnoro.listener;

import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.BaseInterface;

public class DefaultFinishTipDialogListener implements TipDialog.onActionClickListener {
    private BaseInterface mView;
    public DefaultFinishTipDialogListener(BaseInterface baseInterface){
        mView=baseInterface;
    }
    @Override
    public void onClickAction(int label) {
            mView.finishSelf();
    }

    @Override
    public void onDismissAction() {
            mView.finishSelf();//停止Activity或者fragment
    }
}
