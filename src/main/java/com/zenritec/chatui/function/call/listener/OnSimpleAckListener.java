/*
 * Reacts to acknowledgements of a request sent for an Activity. A success saves the guardian
 * password last read and passes the response to the subclass. A failure is either the offline text
 * or a numeric code, and the code picks one of these: a preference update, a resend with the
 * stored password, a password prompt, or a tip dialog. inputPwd links the 10002 branch to
 * onSuccess, so the password saved on success is the one read during the last 10002 failure, or
 * null if none has been handled yet.
 */
package com.zenritec.chatui.function.call.listener;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.base.BaseManager;
import com.zenritec.chatui.manager.GuardianVerifyManager;
import com.zenritec.chatui.me.AddGuardianPwdActivity;
import com.zenritec.chatui.view.ShowGuardianDialog;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;

/**
 * 处理消息的Ack回调，按错误码处理监护密保相关的提示
 */
public abstract class OnSimpleAckListener implements BaseManager.OnAckListener {
    /**
     * Assigned only in the 10002 branch, from the stored password, and read back by onSuccess.
     */
    private String inputPwd;
    private Activity activity;
    private TipDialog mSimpleTipDialog, mExtraTipDialog;
    private ShowGuardianDialog showGuardianDialog;

    public OnSimpleAckListener(Activity activity) {
        this.activity = activity;
        // Both tip dialogs are built once and reused for every failure, so each branch sets the
        // action names and listener it needs.
        mSimpleTipDialog = TipDialogFactory.createSimpleDialog(activity);
        mExtraTipDialog = TipDialogFactory.createExtraDialog(activity);
    }

    @Override
    public void onSuccess(String resp) {
        GuardianVerifyManager.getInstance().savePassword(inputPwd);
        onOperateSuccessfully(resp);
    }

    @Override
    public void onSend() {
        Toast.makeText(activity, "发送请求", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(String failMsg) {
        // Any other text must be a decimal code: a non-numeric string makes parseInt throw
        // NumberFormatException, and a null failMsg throws NullPointerException here.
        if (failMsg.equals("不在线")) {
            Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
        } else {
            switch (Integer.parseInt(failMsg)) {
                case 10001:// 未开启监护人密保
                    // commit writes synchronously, so the next read of the "guardian" preferences
                    // already sees the new flag.
                    activity.getSharedPreferences("guardian", Activity.MODE_PRIVATE).edit().putBoolean("hasTurnOnGuardianPwd", false).commit();
                    break;
                case 10002:// 已开启监护人密保：有保存的密码就直接发送，否则弹出输入框
                    activity.getSharedPreferences("guardian", Activity.MODE_PRIVATE).edit().putBoolean("hasTurnOnGuardianPwd", true).commit();
                    inputPwd = GuardianVerifyManager.getInstance().getPassword();
                    // With a saved password the request is resent through the subclass without
                    // prompting; the prompt appears only when the stored password is null or
                    // empty.
                    if (!TextUtils.isEmpty(inputPwd)) {
                        sendMsgForGuardian(inputPwd);
                    } else {
                        showGuardianDialog.show();
                    }
                    break;
                case 10003:// 监护人密码错误
                    showGuardianDialog.show();
                    Toast.makeText(activity, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                    break;
                case 10007:// 未开启监护人密保，提示是否开启
                    mExtraTipDialog.setActionName("取消", "开启");
                    // Only action 1 opens AddGuardianPwdActivity; any other action and a dismissal
                    // do nothing.
                    mExtraTipDialog.setOnActionClickListener(new TipDialog.onActionClickListener() {
                        @Override
                        public void onClickAction(int action) {
                            if (action == 1) {
                                Intent intent = new Intent(activity,
                                        AddGuardianPwdActivity.class);
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDismissAction() {

                        }
                    });
                    mExtraTipDialog.show("开启监护密保将加强监护的安全性，是否开启");
                    break;
                case 10010:// 摄像头正在使用
                    mSimpleTipDialog.setActionName("取消");
                    mSimpleTipDialog.show("摄像头正在使用中");
                    // Clearing the listener after showing means no callback runs for this tip.
                    mSimpleTipDialog.setOnActionClickListener(null);
                    break;
                case 10011:// 监控正在使用
                    mSimpleTipDialog.setActionName("取消");
                    mSimpleTipDialog.show("监控功能使用中");
                    mSimpleTipDialog.setOnActionClickListener(null);
                    break;
                // Unlisted codes are ignored: no dialog, no toast and no success callback.
                default:
                    break;
            }
        }
    }

    /**
     * Called from onSuccess, after the password has been saved.
     */
    public abstract void onOperateSuccessfully(String resp);

    /**
     * Receives the stored password when a 10002 failure finds a non-empty one.
     */
    public abstract void sendMsgForGuardian(String pwd);
}
