/*
 * Turns HTTP failure callbacks into a two-button tip on the given view. Each failure hides loading
 * and picks a message; for the two timeouts and the general exception, the choice depends on
 * whether the device reports a network connection. It then shows the tip with this object as its
 * listener and records a type string. An action with label 0 finishes the view, while label 1 and
 * a dismiss pass the recorded type to the optional type listener, so the caller can choose what to
 * retry. A JSON failure shows a one-button tip with no listener instead.
 */
package com.velnoro.listener;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.utils.CommonUtils;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.BaseInterface;

public class DefaultHttpExceptionListener implements OnHttpExceptionListener,TipDialog.onActionClickListener {
    private BaseInterface mView;
    private onHttpExceptionTypeOccurListener mHttpExceptionTypeOccurListener;
    /**
     * Type of the most recent failure; each failure callback overwrites it, and it is null until
     * one runs.
     */
    private String TYPE;
    /**
     * Receives a failure type string such as HTTP_EXCEPTION_CONNECTTIMEOUT, so the caller can
     * retry the matching request.
     */
    public interface onHttpExceptionTypeOccurListener{
        void onClick(String TYPE);
        void onDismiss(String TYPE);
    }

    public DefaultHttpExceptionListener(BaseInterface baseInterface, onHttpExceptionTypeOccurListener typeOccurListener){
        mView=baseInterface;
        mHttpExceptionTypeOccurListener=typeOccurListener;
    }
    @Override
    public void onSocketTimeOut() {
        // With no view, nothing is shown and the type is not recorded.
        if(mView !=null){
            mView.endLoading();
            String msg;
            if(CommonUtils.isNetWorkConnected(QuasaraApplication.applicationContext))
            {
                msg="连接超时,请检查网络是否正常";
            }
            else
            {
                msg="连接超时,请检查网络是否正常";
            }
            mView.showSeriousTip("取消","重试",msg,this);
            TYPE="HTTP_EXCEPTION_SOCKETTIMEOUT";
        }
    }

    @Override
    public void onConnectTimeOut() {
        if(mView !=null) {
            mView.endLoading();
            String msg;
            if(CommonUtils.isNetWorkConnected(QuasaraApplication.applicationContext))
            {
                msg="当前网络较慢,请稍后再试";
            }
            else
            {
                msg="连接超时,请检查网络是否正常";
            }
            mView.showSeriousTip("取消","重试",msg,this);//弹出dialog去询问用户是否重试
            TYPE="HTTP_EXCEPTION_CONNECTTIMEOUT";
        }
    }

    @Override
    public void onException() {
        if(mView !=null) {
            mView.endLoading();
            String msg;
            if(CommonUtils.isNetWorkConnected(QuasaraApplication.applicationContext))
            {
                msg="连接异常,请稍后再试";
            }
            else
            {
                msg="连接超时,请检查网络是否正常";
            }
            mView.showSeriousTip("取消","重试",msg,this);
            TYPE="HTTP_EXCEPTION_EXCEPTION";
        }
    }

    @Override
    public void onUnKnowHostException() {
        if(mView !=null) {
            mView.endLoading();
            mView.showSeriousTip("取消","重试","连接异常,请稍后再试",this);
            TYPE="HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION";
        }
    }

    @Override
    public void onClickAction(int label) {
        // Labels other than 0 and 1 are ignored.
        switch (label)
        {
            case 0:
                mView.finishSelf();
                break;
            case 1:
                if(mHttpExceptionTypeOccurListener!=null)
                    mHttpExceptionTypeOccurListener.onClick(TYPE);
                break;
        }
    }

    @Override
    public void onDismissAction() {
        // A dismiss reaches the type listener with the same type as a retry click, so the listener
        // must use the method to tell them apart.
        if(mHttpExceptionTypeOccurListener!=null)
            mHttpExceptionTypeOccurListener.onDismiss(TYPE);
    }

    @Override
    public void onJsonException() {
        if(mView !=null) {
            mView.endLoading();
            // The tip has no listener, so closing it neither finishes the view nor notifies the
            // type listener.
            mView.showSimpleTip("确定","你可能连接需要验证的WIFI,请打开网页进行信息验证",null);
        }
    }

    public interface onHttpExceptionOuccurDefaultAction{

    }
}
