package com.zenritec.chatui.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zenritec.chatui.base.BaseEvent;
import com.zenritec.chatui.base.BaseManager;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.view.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * 向绑定的机器人发送指令，显示等待框并计时；机器人的回复经EventBus到达后交给OnSendMsgListener。
 * 超时回调onInterrupt(true)，用户取消等待回调onInterrupt(false)。
 */
public class SendMessageManager<T extends BaseEvent> extends BaseManager {

    private Activity mActivity;
    private LoadingView mLoadingView;
    private OnSendMsgListener mOnSendMsgListener;
    // 是否在等待机器人回复
    private boolean isWaiting;
    // 是否发过指令，没发过的不接收机器人的回复
    private boolean hasSent;
    // 等待框是本类关闭的，其关闭回调不是用户取消
    private boolean isSelfDismiss;

    public static class ResponseInfo {
        public String msg;
        public int errorcode;

        public ResponseInfo(String msg, int errorcode) {
            this.msg = msg;
            this.errorcode = errorcode;
        }
    }

    public interface OnSendMsgListener {
        void onResponse(ResponseInfo responseInfo);

        /**
         * @param isSuppend true为等待超时，false为用户取消
         */
        void onInterrupt(boolean isSuppend);
    }

    public SendMessageManager(Activity activity) {
        mActivity = activity;
        mLoadingView = new LoadingView(activity);
        mLoadingView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 等待中被关闭说明是用户取消
                if (isSelfDismiss) {
                    isSelfDismiss = false;
                } else if (isWaiting) {
                    isWaiting = false;
                    endTiming();
                    if (mOnSendMsgListener != null) {
                        mOnSendMsgListener.onInterrupt(false);
                    }
                }
            }
        });
        setMessageStatueListener(new OnAckListener() {
            @Override
            public void onSuccess(String address) {
            }

            @Override
            public void onSend() {
            }

            @Override
            public void onFail(String tip) {
                // 计时器超时
                if (isWaiting) {
                    isWaiting = false;
                    endLoading();
                    GlobalToast.showFailureToast(mActivity, "操作超时");
                    if (mOnSendMsgListener != null) {
                        mOnSendMsgListener.onInterrupt(true);
                    }
                }
            }
        });
    }

    public void setOnSendMsgListener(OnSendMsgListener listener) {
        mOnSendMsgListener = listener;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        isWaiting = false;
        endTiming();
        endLoading();
    }

    /**
     * 发送指令并等待回复，tip为等待框上的文字
     */
    public void sendCmdToRobot(String cmd, String tip) {
        isWaiting = true;
        hasSent = true;
        if (!TextUtils.isEmpty(tip)) {
            mLoadingView.loading(tip);
        }
        sendMessage(cmd);
        endTiming();
        startTiming();
    }

    /**
     * 只发送，不等待回复
     */
    public void sendMessageToRobot(String cmd) {
        hasSent = true;
        sendMessage(cmd);
    }

    /**
     * 机器人的回复（ForRobotUtil转成的事件），只处理发过指令后到达、带消息内容的事件
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.getMsg() == null || !hasSent) {
            return;
        }
        if (isWaiting) {
            isWaiting = false;
            endTiming();
            endLoading();
        }
        if (mOnSendMsgListener != null) {
            mOnSendMsgListener.onResponse(new ResponseInfo(event.getMsg(), event.getErrorcode()));
        }
    }

    private void endLoading() {
        if (mLoadingView.isLoading()) {
            isSelfDismiss = true;
            mLoadingView.endloading();
        }
    }
}
