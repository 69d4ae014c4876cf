/*
 * Refreshes the current user's account type from the server by pushing an async HTTP task onto the
 * shared queue. The parsed model is stored on the application user, a member-type-changed message
 * is registered, and all fragments are notified. Two variants exist: one shows an error dialog
 * whose retry re-sends the request and whose dismiss closes the view. The silent one posts a
 * failure message and marks the integral count "unknown" instead. Subclasses call these protected
 * methods; the constructor only reads the user.
 */
package com.velnoro.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.UserModel;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.AccountTypeModel;
import com.velnoro.queue.Message;
import com.velnoro.queue.NotifyManager;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.BaseInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 刷新该用户的会员类型: 如果是失败,则重新尝试,如果放弃,则退出activity
 */
public class AccountTypePresenter {

    /**
     * View that hosts the error dialog and is closed by finishSelf when the user gives up.
     */
    private BaseInterface mView;

    public AccountTypePresenter(BaseInterface view) {
        mView = view;
        UserModel mUserModel = QuasaraApplication.user;
        // With no logged-in user the constructor stops here, but mView is already set.
        if (mUserModel == null)
            return;
        mUserModel.getAccountType();
    }

    protected void getAccountTypeWithTip(final String memId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", memId));
        QueueManager instance = QueueManager.getInstance();
        // Retry calls this method again with the same memId, so each click queues a fresh task
        // with its own listeners.
        SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_ACCOUNTTYPE_GET, params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onDismiss(String Tag) {
                mView.finishSelf();
            }

            @Override
            public void onClick(String Tag) {
                getAccountTypeWithTip(memId);
            }
        }));
        task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
            @Override
            public void onSuccess(SimpleAsyncTask task, String content) {
                super.onSuccess(task, content);
                Gson gson = new Gson();
                AccountTypeModel mAccountTypeModel = gson.fromJson(content, AccountTypeModel.class);
                // Assumes QuasaraApplication.user is still non-null when the response arrives; the
                // constructor's null check does not cover this later callback.
                QuasaraApplication.user.setAccountType(mAccountTypeModel);
                // The change message is registered before the fragments are notified, so it is
                // already queued when they react.
                QueueManager.getInstance().registerMessage(new Message("MESSAGE_NOTIFY_MEMTYPE_CHANGE", null));

                NotifyManager.getInstance().notifiyAllFragment();
            }
        });
        // execute() starts the task and its return value is handed to the queue manager.
        instance.push(task.execute());
    }

    /**
     * 刷新该用户的会员类型:如果放弃,则 不做处理
     */
    protected void getAccountTypeNoTip(final String memId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("memberId", memId));
        QueueManager instance = QueueManager.getInstance();
        // A null exception listener means network errors show no dialog and offer no retry.
        SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_ACCOUNTTYPE_GET, params, null);
        // No view is given to the ack listener, so this refresh has no screen to report to.
        task.setonHttpAckListener(new DefaultHttpAckListener(null) {
            /*
             * 获取积分成功后:自动更新会员级别,通知其他fragment
             */
            @Override
            public void onSuccess(SimpleAsyncTask task, String content) {
                super.onSuccess(task, content);
                Gson gson = new Gson();
                AccountTypeModel mAccountTypeModel = gson.fromJson(content, AccountTypeModel.class);
                QuasaraApplication.user.setAccountType(mAccountTypeModel);
                QueueManager.getInstance().registerMessage(new Message("MESSAGE_NOTIFY_MEMTYPE_CHANGE", null));
                NotifyManager.getInstance().notifiyAllFragment();
            }

            /*
             * 获取积分失败后: 标记积分为unknown,并通知其他fragment
             */
            @Override
            public void onFail(SimpleAsyncTask task, String reason) {
                super.onFail(task, reason);
                QueueManager.getInstance().registerMessage(new Message("MESSAGE_GETMEMTYPE_FAIL", null));
                // Requires QuasaraApplication.user to be non-null when this callback runs; the
                // account type is marked only if one is loaded. The "unknown" integral count marks the failed refresh for
                // the fragments notified next.
                AccountTypeModel currentAccountType = QuasaraApplication.user.getAccountType();
                if (currentAccountType != null)
                    currentAccountType.setIntegralCount("unknown");
                // Fragments are notified on both success and failure, so they refresh either way.
                NotifyManager.getInstance().notifiyAllFragment();
            }
        });
        instance.push(task.execute());
    }

}
