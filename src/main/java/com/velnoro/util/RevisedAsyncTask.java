/*
 * Runs one HTTP request off the main thread and routes its outcome to optional ack and exception
 * listeners, optionally showing a loading indicator on a view. URLs starting with the main host
 * get a "release_flag:" prefix in the constructor. execute() then swaps that host for the first
 * cached alternative host and keeps a "|" marker right after the host so later steps can find
 * where it ends. doInBackground strips the marker and picks GET or POST, and onPostExecute maps
 * sentinel result strings to listener calls. A result containing "EXCEPTION:" that is not a known
 * sentinel is reported to a log endpoint and retried through a new task that shares the same host
 * iterator, so the remaining alternative hosts are tried in order.
 */
package com.velnoro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.service.GetAlternativeHostServive;
import com.zenritec.chatui.utils.ObtainCacheAlternativeHostsUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.listener.OnHttpExceptionListener;
import com.velnoro.viewinterface.StapleInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RevisedAsyncTask extends AsyncTask<String, Void, String> {
    private onHttpAckListener mAckListener;
    private OnHttpExceptionListener mExceptionListener;
    private StapleInterface mView = null;
    private List<NameValuePair> params;
    private String url;
    /**
     * Iterator over the cached alternative hosts. It is set only on the rewrite path in execute()
     * or handed on to a retry task, and it stays null for URLs that were never prefixed, which
     * disables host retries.
     */
    private Iterator<String> iterator;
    /**
     * Set when the request starts in doInBackground and read in onPostExecute to compute the
     * request duration.
     */
    private long requestTimeStamp;
    private onAutoReconnectListener mAutoReconnectListener;

    /**
     * Returns null without starting the task when the rewrite cannot be done, so callers must
     * check the result before chaining.
     */
    public RevisedAsyncTask execute() {
        if (url.startsWith("release_flag:")) {
            // While the host-fetching service is already running, only the failure toast is shown,
            // so a second copy is not started.
            if (isServiceWork(QuasaraApplication.applicationContext, GetAlternativeHostServive.class.getName())) {
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                return null;
            }
            // A null or empty cache starts the service to fetch hosts and fails this call; the
            // request is not queued for later.
            List<String> cacheAlternativeHost = ObtainCacheAlternativeHostsUtil.obtainCacheAlternativeHost();
            if (cacheAlternativeHost == null) {
                QuasaraApplication.applicationContext.startService(new Intent(QuasaraApplication.applicationContext, GetAlternativeHostServive.class));
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                return null;
            }
            if (cacheAlternativeHost.size() <= 0) {
                QuasaraApplication.applicationContext.startService(new Intent(QuasaraApplication.applicationContext, GetAlternativeHostServive.class));
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                return null;
            }
            iterator = cacheAlternativeHost.iterator();
            if (iterator.hasNext()) {
                String next = iterator.next();
                if (!next.contains("http")) {
                    next = "http://" + next + "/";
                } else {
                    next = next + "/";
                }
                url = url.replace("release_flag:https://main.host.example/", next + "|");
            }
        }
        // Runs the task with no arguments; doInBackground reads the fields, not its varargs.
        super.execute();
        return this;
    }

    public RevisedAsyncTask(String url, List<NameValuePair> params, OnHttpExceptionListener listener,
                            StapleInterface mView) {
        this.url = url;
        // Prefixing marks URLs as eligible for alternative-host rewriting in execute(); other URLs
        // are sent as given.
        if (url.startsWith("https://main.host.example/")) {
            this.url = "release_flag:" + this.url;
        }
        this.params = params;
        this.mExceptionListener = listener;
        this.mView = mView;
    }

    public RevisedAsyncTask(String url, List<NameValuePair> params, OnHttpExceptionListener listener) {

        this.url = url;
        // Same prefixing as the other constructor; with no view, no loading indicator or back-key
        // handling is set up.
        if (url.startsWith("https://main.host.example/")) {
            this.url = "release_flag:" + this.url;
        }
        this.params = params;
        this.mExceptionListener = listener;
    }

    public void cancel() {
        // Passes true so the worker thread may be interrupted; AsyncTask then calls onCancelled
        // instead of onPostExecute.
        super.cancel(true);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mAckListener != null) {
            mAckListener.onCancel(this);
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so onSending always precedes any success,
        // failure or cancel callback from this task.
        if (mAckListener != null) {
            mAckListener.onSending(this);
        }
        if (mView != null) {
            mView.displayLoadingIndicator();
            mView.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back-key event cancels; repeats from a held key return false
                    // and pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        mView.endLoading();
                        cancel(true);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String mURL = url;
        if (url.contains("|")) {
            mURL = mURL.replace("|", "");
        }
        requestTimeStamp = System.currentTimeMillis();
        // A params list holding exactly one pair named "get" selects GET on the bare URL; any
        // other list, including null or empty, is sent by POST.
        if (this.params != null && this.params.size() == 1 && this.params.get(0).getName().equals("get")) {
            return HttpUtil.doGet(mURL);
        } else {
            return HttpUtil.doPost(mURL, this.params);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mView != null) {
            mView.endLoading();
        }
        // Durations are reported in whole seconds by integer division, so 2999 ms reports "2".
        long requestDurationMillis = System.currentTimeMillis() - requestTimeStamp;
        /**
         * Handle request result.
         */
        if (result != null) {
            // A null result skips all handling below, so no listener hears about it. For an empty
            // string the ack listener gets no onFail.
            if (TextUtils.isEmpty(result)) {
                // empty response is treated as a json exception.
                if (mExceptionListener != null) {
                    mExceptionListener.onJsonException();
                }
                return;
            }
            // Each known sentinel string notifies the exception listener, then onFail with the
            // same string, then the reconnect listener, each only if set.
            if (result.equals("HTTP_EXCEPTION_CONNECTTIMEOUT")) {
                if (mExceptionListener != null) {
                    mExceptionListener.onConnectTimeOut();
                }
                if (mAckListener != null) {
                    mAckListener.onFail(this, "HTTP_EXCEPTION_CONNECTTIMEOUT");
                }
                if (mAutoReconnectListener != null) {
                    mAutoReconnectListener.onAutoReconnect();
                }
            } else if (result.equals("HTTP_EXCEPTION_SOCKETTIMEOUT")) {
                if (mExceptionListener != null) {
                    mExceptionListener.onSocketTimeOut();
                }
                if (mAckListener != null) {
                    mAckListener.onFail(this, "HTTP_EXCEPTION_SOCKETTIMEOUT");
                }
                if (mAutoReconnectListener != null) {
                    mAutoReconnectListener.onAutoReconnect();
                }
            } else if (result.equals("HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION")) {
                if (mExceptionListener != null) {
                    mExceptionListener.onUnKnowHostException();
                }
                if (mAckListener != null) {
                    mAckListener.onFail(this, "HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION");
                }
                if (mAutoReconnectListener != null) {
                    mAutoReconnectListener.onAutoReconnect();
                }
            } else if (result.equals("HTTP_EXCEPTION_EXCEPTION")) {
                if (mExceptionListener != null) {
                    mExceptionListener.onException();
                }
                if (mAckListener != null) {
                    mAckListener.onFail(this, "HTTP_EXCEPTION_EXCEPTION");
                }
                if (mAutoReconnectListener != null) {
                    mAutoReconnectListener.onAutoReconnect();
                }
            } else if (result.contains("EXCEPTION:")) {
                // The reason is the text after the last colon of the result; e.g. "EXCEPTION:404"
                // reports "404".
                reportIssue(result.substring(result.lastIndexOf(":") + 1, result.length()),
                        String.valueOf(requestDurationMillis / 1000));
                // retry with the next alternative host, if any
                if (iterator != null) {
                    if (iterator.hasNext()) {
                        String next = iterator.next();
                        if (!next.contains("http")) {
                            next = "http://" + next + "/";
                        } else {
                            next = next + "/";
                        }
                        url = url.replace(url.substring(0, url.indexOf("|")), next);
                        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask(url, params, mExceptionListener);
                        // Sharing the iterator keeps the retry chain moving forward and ends it
                        // when no hosts remain. The new task receives the exception and ack
                        // listeners but no view or reconnect listener.
                        revisedAsyncTask.iterator = iterator;
                        revisedAsyncTask.setonHttpAckListener(mAckListener);
                        revisedAsyncTask.execute();
                    } else if (mAckListener != null) {
                        // Once the hosts run out, the last failing task reports the raw result
                        // string through onFail.
                        mAckListener.onFail(this, result);
                    }
                } else if (mAckListener != null) {
                    mAckListener.onFail(this, result);
                }
            } else {
                // Any other result counts as success but is handled only when an ack listener is
                // set; without one, even the slow-request report is skipped.
                if (mAckListener != null) {
                    try {
                        if (requestDurationMillis > 3 * 1000) {
                            reportIssue("访问超过3秒", String.valueOf(requestDurationMillis / 1000));
                        }
                        if (result.contains("/wechat/wechatImages")) {
                            // Image links in the response body are rewritten to point to the
                            // source host instead of the main host.
                            mAckListener.onSuccess(this, result.replace("main.host.example", "source.host.example"));
                        } else {
                            mAckListener.onSuccess(this, result);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown inside onSuccess, such as a listener failing to parse
                        // the body, surface as onJsonException.
                        if (mExceptionListener != null) {
                            mExceptionListener.onJsonException();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns this so it can be chained before execute(), and it must be called before execute()
     * for onSending to be delivered.
     */
    public RevisedAsyncTask setonHttpAckListener(onHttpAckListener listener) {
        this.mAckListener = listener;
        return this;
    }

    /**
     * Callbacks run on the main thread from the AsyncTask lifecycle methods; onFail receives
     * either a sentinel string or the raw failing result.
     */
    public static interface onHttpAckListener {

        void onSuccess(RevisedAsyncTask asyncTask, String result);

        void onFail(RevisedAsyncTask asyncTask, String result);

        void onSending(RevisedAsyncTask asyncTask);

        void onCancel(RevisedAsyncTask asyncTask);
    }

    /**
     * Notified after any of the four known network sentinels, in addition to onFail.
     */
    public static interface onAutoReconnectListener {
        void onAutoReconnect();
    }

    private void reportIssue(String reason, String period) {
        final String mReason = reason;
        final String mPeriod = period;
        // Captures the URL at call time, since the retry path may reassign url right after this
        // call returns.
        final String reportUrl = url;
        // Posts the report on a plain background thread, so it runs outside the task and its
        // response is ignored.
        new Thread() {
            @Override
            public void run() {
                String requestUrl = "https://log.host.example:81/loggger/upload";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String mURL = reportUrl;
                if (reportUrl.contains("|")) {
                    mURL = mURL.replace("|", "");
                }
                params.add(new BasicNameValuePair("src", mURL));
                params.add(new BasicNameValuePair("method", "POST"));
                params.add(new BasicNameValuePair("reason", mReason));
                UserModel userModel = QuasaraApplication.user;
                if (userModel != null) {
                    // The user id sent is the user's mobile number, and it is left out when no
                    // user is loaded.
                    params.add(new BasicNameValuePair("userId", userModel.getMobile()));
                }
                params.add(new BasicNameValuePair("userType", "APP"));
                params.add(new BasicNameValuePair("uploadTime", String.valueOf(System.currentTimeMillis() / 1000)));
                params.add(new BasicNameValuePair("usedTime", mPeriod));
                PackageManager packageManager = QuasaraApplication.applicationContext.getPackageManager();
                PackageInfo packInfo = null;
                try {
                    packInfo = packageManager.getPackageInfo(QuasaraApplication.applicationContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // clientVersion is omitted when the package info lookup fails.
                if (packInfo != null) {
                    String clientVersion = packInfo.versionName;
                    params.add(new BasicNameValuePair("clientVersion", clientVersion));
                }
                params.add(new BasicNameValuePair("clientType", "Android"));
                HttpUtil.doPost(requestUrl, params);
            }
        }.start();
    }

    /**
     * 判断服务是否运行
     *
     * @param mContext
     * @param serviceName 是包名+服务的类名
     * @return true代表正在运行，false代表服务没有正在运行
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 40 running services and compares each one's class name with serviceName
        // exactly, so a service beyond the first 40 is not found.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
