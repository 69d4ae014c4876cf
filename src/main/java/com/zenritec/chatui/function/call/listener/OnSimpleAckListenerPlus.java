/*
 * Handles responses to messages sent through SendMessageManager for an Activity. A response whose
 * errorcode is not above zero counts as success, and so does code 10013. In both cases the entered
 * guardian password is saved if none is stored yet, otherwise only its save time is refreshed, and
 * then onOperateSuccessfully is called. Other positive codes update the "guardian" preference
 * flag, reopen the password dialog, or show tips and toasts, while interruptions are passed on to
 * onOperateInterrupt. The password dialog built in the constructor puts a non-empty entry into
 * inputPwd and hands it to sendMsgForGuardian, so a later success saves the last password the user
 * committed.
 */
package com.zenritec.chatui.function.call.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenritec.chatui.manager.GuardianVerifyManager;
import com.zenritec.chatui.manager.SendMessageManager;
import com.zenritec.chatui.me.AddGuardianPwdActivity;
import com.zenritec.chatui.me.VerifyGuardianQuestionActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.InputMonitorPwdDialog;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.chatui.view.TipDialogFactory;

/**
 * 处理消息的响应回调，按错误码处理监护密保相关的提示
 */
public abstract class OnSimpleAckListenerPlus implements SendMessageManager.OnSendMsgListener {
    private Activity activity;
    private TipDialog mSimpleTipDialog, mExtraTipDialog;
    /**
     * Starts as "" and changes only when the dialog commits a non-empty password, so a success
     * before any commit saves "" whenever no password is stored.
     */
    private String inputPwd = "";
    private InputMonitorPwdDialog inputMonitorPwdDialog;

    public OnSimpleAckListenerPlus(Activity activity) {
        this.activity = activity;
        initDialogs();
    }

    private void initDialogs() {
        mSimpleTipDialog = TipDialogFactory.createSimpleDialog(activity);
        mExtraTipDialog = TipDialogFactory.createExtraDialog(activity);
        // Created once and shown again for both 10002 and 10003, so the listener set here serves
        // every prompt.
        inputMonitorPwdDialog = new InputMonitorPwdDialog(activity);
        inputMonitorPwdDialog.setOnOperateListener(new InputMonitorPwdDialog.OnOperateListener() {

            @Override
            public void onDismissAction() {

            }

            @Override
            public void onCommit(Dialog dialog, String monitorPwd) {
                // An empty entry keeps the dialog open and shows a failure toast; only a non-empty
                // one closes it, is recorded and is resent.
                if (!TextUtils.isEmpty(monitorPwd)) {
                    dialog.dismiss();
                    inputPwd = monitorPwd;
                    sendMsgForGuardian(monitorPwd);
                } else {
                    GlobalToast.showFailureToast(activity, "密码不能为空", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onGetBackPwd() {
                Intent intent = new Intent(activity,
                        VerifyGuardianQuestionActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onResponse(SendMessageManager.ResponseInfo responseInfo) {
        Log.e("AA", "进入onResponse");
        String resp = responseInfo.msg;
        int errorCode = responseInfo.errorcode;
        // Zero and negative codes go straight to the success branch below; only positive codes
        // reach the switch.
        if (errorCode > 0) {
            switch (errorCode) {
                case 10001:// 未开启监护人密保
                    activity.getSharedPreferences("guardian", Activity.MODE_PRIVATE).edit().putBoolean("hasTurnOnGuardianPwd", false).commit();
                    break;
                case 10002:// 已开启监护人密保，弹出输入框
                    activity.getSharedPreferences("guardian", Activity.MODE_PRIVATE).edit().putBoolean("hasTurnOnGuardianPwd", true).commit();
                    // Unlike the Ack-based listener, no stored password is tried here; the user is
                    // always prompted.
                    inputMonitorPwdDialog.show();
                    break;
                case 10003:// 监护人密码错误
                    inputMonitorPwdDialog.show();
                    GlobalToast.showFailureToast(activity, "密码错误，请重新输入", Toast.LENGTH_SHORT);
                    break;
                case 10007:// 未开启监护人密保，提示是否开启
                    mExtraTipDialog.setActionName("取消", "开启");
                    mExtraTipDialog.setOnActionClickListener(new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int action) {
                            // Only action 1 opens AddGuardianPwdActivity; other actions and
                            // dismissal do nothing.
                            if (action == 1) {
                                Intent intent = new Intent(activity,
                                        AddGuardianPwdActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    });
                    mExtraTipDialog.show("开启监护密保将加强监护的安全性，是否开启");
                    break;
                case 10010:// 摄像头正在使用
                    mSimpleTipDialog.setActionName("取消");
                    mSimpleTipDialog.show("摄像头正在使用中");
                    mSimpleTipDialog.setOnActionClickListener(null);
                    break;
                case 10011:// 监控正在使用
                    mSimpleTipDialog.setActionName("取消");
                    mSimpleTipDialog.show("监控功能使用中");
                    mSimpleTipDialog.setOnActionClickListener(null);
                    break;
                case 10012:// 摄像头被占用，操作中断
                    // Shown as a toast only, with no dialog and no success callback.
                    GlobalToast.showFailureToast(activity, "当前摄像头被占用，操作中断", Toast.LENGTH_SHORT);
                    break;
                case 10013:// 按操作成功处理
                    // Same bookkeeping as the success branch: with no stored password and inputPwd
                    // "abc", "abc" is saved; with a stored password, only the save time is updated
                    // and inputPwd is ignored.
                    if (TextUtils.isEmpty(GuardianVerifyManager.getInstance().getPassword())) {
                        GuardianVerifyManager.getInstance().savePassword(inputPwd);
                    } else {
                        GuardianVerifyManager.getInstance().updateSaveTime();
                    }
                    onOperateSuccessfully(resp);
                    break;
                // Other positive codes are dropped, so onOperateSuccessfully is not called for
                // them.
                default:
                    break;
            }
        } else {
            if (TextUtils.isEmpty(GuardianVerifyManager.getInstance().getPassword())) {
                GuardianVerifyManager.getInstance().savePassword(inputPwd);
            } else {
                GuardianVerifyManager.getInstance().updateSaveTime();
            }
            onOperateSuccessfully(resp);
            Log.e("AA", "执行onOperateSuccessfully");
        }
    }

    @Override
    public void onInterrupt(boolean isTimeOut) {
        onOperateInterrupt(isTimeOut);
    }

    /**
     * Receives the isTimeOut flag unchanged from onInterrupt.
     */
    public abstract void onOperateInterrupt(boolean isTimeOut);

    /**
     * Gets responseInfo.msg after the password bookkeeping has run.
     */
    public abstract void onOperateSuccessfully(String msg);

    /**
     * Called only from the dialog's commit, with the non-empty password just entered.
     */
    public abstract void sendMsgForGuardian(String pwd);
}
