/*
 * Wraps an Android Dialog that asks for a password and routes its three buttons and its dismissal
 * to an OnOperateListener. The constructor builds and sizes the dialog once, and show and hide
 * only toggle it. Cancel and forgot-password close the dialog themselves. Confirm leaves it open
 * and hands the dialog and the typed text to the listener, so the listener decides whether to
 * dismiss it. Every dismissal, including a tap outside, reaches onDismiss, which notifies the
 * listener and clears the field.
 */
package com.zenritec.chatui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class InputMonitorPwdDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private EditText et_input_content;
    private TextView tv_cancel, tv_sure, tv_forgotPwd;
    private Context mContext;
    private Dialog mDialog;

    public InputMonitorPwdDialog(Context context) {
        //显示style
        mDialog = new Dialog(context, R.style.style_tipdialog);
        int ratio_w = 28, ratio_h = 50;
        //设置窗口大小，位置等宽高
        ViewGroup.LayoutParams paramsForDialog = new ViewGroup.LayoutParams(Math.round(ViewUtil.getScreenWidth() * ratio_w / (ratio_h * 1f)), ViewGroup.LayoutParams.WRAP_CONTENT);
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_monitorpwd_input, null);
        mDialog.setContentView(view, paramsForDialog);
        mContext = context;
        // Views are looked up on the dialog after setContentView, so the layout must contain these
        // ids, or setOnClickListener below throws a NullPointerException.
        et_input_content = mDialog.findViewById(R.id.et_input_content);
        tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_sure = mDialog.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_forgotPwd = mDialog.findViewById(R.id.tv_forgotPwd);
        tv_forgotPwd.setOnClickListener(this);
        // A touch outside dismisses the dialog, and that dismissal still goes through onDismiss.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(this);
    }

    private OnOperateListener mListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        mListener = onOperateListener;
    }

    public void show() {
        // The isShowing guards stop repeated show or hide calls from showing or dismissing the
        // dialog twice.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_forgotPwd:
                // Hiding calls dismiss, which also triggers onDismiss and its onDismissAction
                // callback.
                hide();
                if (mListener != null) {
                    mListener.onGetBackPwd();
                }
                break;
            case R.id.tv_cancel:
                hide();
                GlobalToast.showFailureToast(mContext, "操作取消", Toast.LENGTH_SHORT);
                break;
            case R.id.tv_sure:
                // The dialog is not hidden here; the listener receives it so it can keep the
                // dialog open or dismiss it.
                if (mListener != null) {
                    mListener.onCommit(mDialog, et_input_content.getText().toString());
                }
                break;
        }


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The field is cleared only when a listener is set, and only then does the next show start
        // with an empty field.
        if (mListener != null) {
            mListener.onDismissAction();
            et_input_content.setText("");
        }
    }


    /**
     * 操作回调响应
     */
    public interface OnOperateListener {

        void onDismissAction();

        void onGetBackPwd();

        void onCommit(Dialog dialog, String inputPwd);
    }

}
