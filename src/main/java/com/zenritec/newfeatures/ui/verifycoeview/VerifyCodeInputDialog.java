/*
 * Wraps a full-screen, centred Dialog built from a captcha layout that holds a verification-code
 * field, a resend control, a submit button and a cancel control. The constructor wires all three
 * controls to this object's onClick, which routes each click by view id either to the registered
 * listener or to hide. Callers construct the dialog, set a listener and then call show. hide keeps
 * the dialog for reuse, while dismiss releases it, and both paths end with the typed code cleared.
 */
package com.zenritec.newfeatures.ui.verifycoeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenritec.chatui.R;
import com.jkb.vcedittext.VerificationCodeEditText;

public class VerifyCodeInputDialog implements View.OnClickListener{
    private Dialog mDialog;
    private VerificationCodeEditText codeInputted;
    /** 回调接口 */
    private OnVerifyCodeInputClickListener mListener;

    /**
     * 设置输入窗事件点击监听
     *
     * @param listener OnVerifyCodeInputClickListener
     */
    public void setOnVerifyCodeInputClickListener(OnVerifyCodeInputClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyText:
                // Without a listener, resend and submit clicks do nothing.
                if (mListener != null) {
                    mListener.onCodeSendRepeat();
                }
                break;
            case R.id.cancel_verify:
                hide();
                break;
            case R.id.button:
                if (mListener != null) {
                    // The current text is sent as it is, even when empty or partial, with no
                    // length check here.
                    mListener.OnCodeResult(codeInputted.getText().toString());
                }
                break;
        }
    }

    public interface onActionClickListener {

    }

    /**
     * 验证码有关开放事件接口
     */
    public interface OnVerifyCodeInputClickListener {
        /**
         * 提交按钮的回调
         * @param codeStr 输入的验证码
         */
        void OnCodeResult(String codeStr);

        /**
         * 重发按钮的回调
         */
        void onCodeSendRepeat();

    }
    public VerifyCodeInputDialog(Context context) {
        mDialog = new Dialog(context,R.style.style_tipdialog);
        // Touches outside the window do not close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.register_captcha_item);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;   //高度
        mDialog.getWindow().setAttributes(lp);
        // Views are looked up only after setContentView, since findViewById searches the dialog's
        // content.
        codeInputted = (VerificationCodeEditText) mDialog.findViewById(R.id.verify_code);
        mDialog.findViewById(R.id.verifyText).setOnClickListener(this);
        mDialog.findViewById(R.id.button).setOnClickListener(this);
        mDialog.findViewById(R.id.cancel_verify).setOnClickListener(this);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 窗口销毁之后,验证码内容清空
                codeInputted.getText().clear();
            }
        });
    }

    /**
     * 隐藏验证码输入窗,并清空已输入内容
     */
    public void hide(){
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.hide();
        }
        // The field is cleared even when the dialog was not showing, because Dialog.hide does not
        // fire the dismiss listener that clears it on the other path.
        codeInputted.getText().clear();
    }

    /**
     * 关闭验证码输入窗,释放其窗口
     */
    public void dismiss(){
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }

    /**
     * 显示验证码输入窗
     */
    public void show(){
        if(mDialog==null){
            return;
        }
        mDialog.show();
        // Focus is requested after show so the code field is ready for typing once it is visible.
        codeInputted.requestFocus();
    }
}
