/*
 * Wraps a Dialog that holds a tip text and three buttons and is 28/36 of the screen width wide. A
 * click hides the dialog, then calls one(), two() or three() on the listener according to the
 * button id. Dismissals are forwarded to the listener's onDismiss whenever a listener is present.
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

public class ThreeChoiceTipDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private OnThreeChoiceTipDialogActionClickListener mListener;
    private Dialog mDialog;
    private Button btn_one;
    private Button btn_two;
    private Button btn_three;
    private TextView tv_tip;

    public ThreeChoiceTipDialog(Context context) {
        mDialog = new Dialog(context, R.style.style_tipdialog);
        // 28/36 of the screen width, such as 840 px on a 1080-wide screen; the height wraps its
        // content.
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                Math.round((ViewUtil.getScreenWidth() * 28) / 36f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View mView = LayoutInflater.from(context).inflate(R.layout.view_dialog_three_tip, null);
        // The view is inflated with no parent, so its size comes from the mParams passed here.
        mDialog.setContentView(mView, mParams);

        tv_tip = (TextView) mDialog.findViewById(R.id.tv_tip);
        btn_one = (Button) mDialog.findViewById(R.id.btn_one);
        btn_one.setOnClickListener(this);
        btn_two = (Button) mDialog.findViewById(R.id.btn_two);
        btn_two.setOnClickListener(this);
        btn_three = (Button) mDialog.findViewById(R.id.btn_three);
        btn_three.setOnClickListener(this);
        // Touching outside does not dismiss the dialog. Cancelable keeps its default, so the back
        // key can still close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(this);
    }

    public void hide() {
        // The guard makes hide do nothing when the dialog is not showing.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null)
            mListener.onDismiss();
    }

    @Override
    public void onClick(View v) {
        // The dialog is hidden before dispatch, and it is still hidden when no listener is set.
        hide();
        if (mListener == null)
            return;
        switch (v.getId()) {
            case R.id.btn_one:
                mListener.one();
                break;
            case R.id.btn_two:
                mListener.two();
                break;
            case R.id.btn_three:
                mListener.three();
                break;
        }
    }


    public interface OnThreeChoiceTipDialogActionClickListener {
        void onDismiss();

        void one();

        void two();

        void three();
    }

}
