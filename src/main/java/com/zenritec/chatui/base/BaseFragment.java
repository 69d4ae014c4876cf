package com.zenritec.chatui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * The dialogs and loading view are bound to the host activity in onCreate, so the fragment must
 * already be attached by then.
 */
public class BaseFragment extends Fragment implements BaseUI {

    protected TipDialog mTipDialog;
    protected TipDialog mExtraDialog;
    private LoadingView loadingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipDialog = TipDialogFactory.createSimpleDialog(getActivity());
        mExtraDialog = TipDialogFactory.createExtraDialog(getActivity());
        loadingView = new LoadingView(getActivity());
    }

    @Override
    public void loading() {
        loadingView.loading();
    }

    @Override
    public void loading(String text) {
        loadingView.loading(text);
    }

    /**
     * Several methods below have empty bodies here, so calling them on this fragment does nothing.
     */
    public void loadingNoCanclel() {

    }

    public void loadingNoCancel(String text) {
    }

    @Override
    public void endloading() {
        loadingView.endloading();
    }


    public void loadingOnDismissListener(DialogInterface.OnDismissListener listener) {

    }

    /**
     * This shows even when the host is finishing. The dialog opens before its label and listener
     * are set.
     */
    public void showSimpleTip(String defaultName, String tip, TipDialog.onActionClickListener mListener) {
        mTipDialog.show(tip);
        mTipDialog.setActionName(defaultName);
        mTipDialog.setOnActionClickListener(mListener);
    }

    public void showExtraTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener mListener) {
        mExtraDialog.setActionName(defaultName, extraName);
        mExtraDialog.setOnActionClickListener(mListener);
        mExtraDialog.show(tip);
    }

    public void showSeriousTip(String defaultName, String extraName, String tip, TipDialog.onActionClickListener mListener) {

    }

    public void showEndloadingTip(DialogInterface.OnDismissListener mListener) {

    }

    public void showSeriousTip(String defaultName, String tip, TipDialog.onActionClickListener mListener) {

    }


    public void loadingNoCancel() {

    }

    public void showErrorPage(String error, View.OnClickListener listener) {

    }

    public void hideErrorPage() {

    }

    /**
     * Same CMD message as BaseActivity.sendMessage, addressed to QuasaraApplication.boundmachine.
     */
    public void sendMessage(String CMD) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = CMD;
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(QuasaraApplication.boundmachine);
        cmdMsg.setAttribute("sendtime", System.currentTimeMillis() + "");
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);

    }
}
