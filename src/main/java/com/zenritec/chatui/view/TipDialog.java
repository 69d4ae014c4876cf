/*
 * Tip dialog with a message, an optional title and one or two action buttons. The buttons carry
 * index tags 0 and 1, so onClick hides the dialog and reports the clicked index. Any dismissal is
 * forwarded to onDismissAction, and showExtraCompontent makes the extra button and its divider
 * visible.
 */
package com.zenritec.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class TipDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    public interface onActionClickListener {
        void onDismissAction();

        void onClickAction(int index);
    }

    private onActionClickListener mListener;
    private Dialog mDialog;
    private Button BTN_default;
    private Button BTN_extra;

    public void showSeriousTip(String tip) {
        if (mDialog != null) {

            // A serious tip cannot be closed by the back key or an outside touch. These settings
            // stay on the shared dialog, so later show calls remain non-cancelable.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            ((TextView) mDialog.findViewById(R.id.tv_tip)).setText(tip);
            mDialog.show();
        }
    }

    public TipDialog(Context context) {
        mDialog = new Dialog(context, R.style.style_tipdialog);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                Math.round((ViewUtil.getScreenWidth() * 28) / 36f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View mView = LayoutInflater.from(context).inflate(R.layout.view_dialog_tip, null);
        mDialog.setContentView(mView, mParams);
        BTN_default = (Button) mDialog.findViewById(R.id.btn_default);
        BTN_extra = (Button) mDialog.findViewById(R.id.btn_extra);
        // These tags are the indices passed to onClickAction: 0 for the default button and 1 for
        // the extra one.
        BTN_default.setTag(0);
        BTN_extra.setTag(1);
        BTN_default.setOnClickListener(this);
        BTN_extra.setOnClickListener(this);
        // Unlike a serious tip, the normal dialog closes on an outside touch. That closing fires
        // onDismissAction without any click index.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(this);
    }

    public void showExtraCompontent() {
        mDialog.findViewById(R.id.view_vertical_line).setVisibility(View.VISIBLE);
        BTN_extra.setVisibility(View.VISIBLE);
    }

    public void setActionName(String defaultName) {
        BTN_default.setText(defaultName);
    }

    public void setActionName(String defaultName, String extraName) {
        BTN_default.setText(defaultName);
        BTN_extra.setText(extraName);
    }

    public void show(String tip) {
        if (mDialog != null) {
            ((TextView) mDialog.findViewById(R.id.tv_tip)).setText(tip);
            mDialog.show();
        }
    }

    public void setTitle(String title) {
        if (mDialog != null) {
            // Reveals the title and shows the dialog at once. Calling setTitle before show(tip)
            // therefore displays the dialog before its tip text is set.
            mDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) mDialog.findViewById(R.id.tv_title)).setText(title);
            mDialog.show();
        }
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setOnActionClickListener(onActionClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDismissAction();
        }
    }

    @Override
    public void onClick(View v) {
        hide();
        if (mListener != null) {
            // Unboxes the Integer tag set in the constructor. View ids are not checked, so every
            // view routed here needs an int tag.
            mListener.onClickAction((int) v.getTag());
        }
    }
}
