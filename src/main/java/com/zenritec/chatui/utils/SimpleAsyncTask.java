/*
 * Runs one HTTP request off the UI thread and routes its text result to listeners. Requests aimed
 * at the main API host are marked in the constructor. execute then swaps that host for the first
 * cached alternative host, or refuses to start when no host is cached. doInBackground picks GET or
 * POST, and onPostExecute sorts the result into fixed failure markers, exception text or success.
 * After exception text, a follow-up task is built for the next alternative host; it shares this
 * task's host iterator and ack listener, so retries chain one task per host until the hosts run
 * out.
 */
package com.zenritec.chatui.utils;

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
import com.zenritec.chatui.service.GetAlternativeHostServive;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.listener.OnHttpExceptionListener;
import com.velnoro.util.HttpUtil;
import com.velnoro.viewinterface.StapleInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Target address. Besides a plain URL it may carry a "release_flag:" prefix, set in the
     * constructor, or a "|" between host and path, set in execute or before a retry;
     * doInBackground strips the "|".
     */
    private String url;
    /**
     * A single pair named "get" selects GET; anything else, including null, goes to doPost.
     */
    private List<NameValuePair> params;
    private onHttpAckListener mAckListener;
    private StapleInterface mView = null;

    private OnHttpExceptionListener mExceptionListener;
    private onAutoReconnectListener mAutoReconnectListener;


    public SimpleAsyncTask(String url, List<NameValuePair> params, OnHttpExceptionListener exceptionListener) {
        this.url = url;
        if (url.startsWith("https://api.example/")) {
            this.url = "release_flag:" + this.url;
        }
        this.params = params;
        this.mExceptionListener = exceptionListener;

    }

    /**
     * Returns this task once started, or null when it refused to start. A refusal shows a failure
     * toast and runs no listener callback. Unmarked URLs skip host handling and start at once.
     */
    public SimpleAsyncTask execute() {

        if (this.url.startsWith("release_flag:")) {
            //地址有release_flag:标识
            if (isServiceWork(QuasaraApplication.applicationContext, GetAlternativeHostServive.class.getName())) {
                //获取备用域名服务正在执行,则直接提醒请求超时
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                // While the service that fetches alternative hosts is running, the request is
                // abandoned rather than sent to the main host.
                return null;
            }

            // A null and an empty cache are treated alike: the host service is started so a later
            // request can find hosts, and this request is dropped.
            List<String> mBackupHosts = ObtainCacheAlternativeHostsUtil.obtainCacheAlternativeHost();
            if (mBackupHosts == null) {
                QuasaraApplication.applicationContext.startService(new Intent(QuasaraApplication.applicationContext, GetAlternativeHostServive.class));
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                return null;
            } else {
                if (mBackupHosts.size() <= 0) {
                    QuasaraApplication.applicationContext.startService(new Intent(QuasaraApplication.applicationContext, GetAlternativeHostServive.class));

                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                    return null;
                } else {
                    // The iterator is kept in a field so onPostExecute can take the next host
                    // after a failure; only the first host is used here, hence the break.
                    iterator = mBackupHosts.iterator();
                    while (iterator.hasNext()) {
                        String str = iterator.next();
                        if (!str.contains("http")) {
                            str = "http://" + str + "/";
                        } else {
                            str = str + "/";
                        }
                        this.url = url.replace("release_flag:https://api.example/", str + "|");
                        break;
                    }
                }
            }
        }
        // Calls the varargs AsyncTask.execute with no arguments, so doInBackground receives an
        // empty array, which it ignores.
        super.execute();
        return this;
    }

    /**
     * Runs on the UI thread instead of onPostExecute when the task is cancelled, e.g. by the
     * back-key handler below.
     */
    protected void onCancelled() {
        super.onCancelled();
        if (mAckListener != null) {
            mAckListener.onCancel(this);
        }
    }

    protected void onPreExecute() {
        if (mAckListener != null) {
            mAckListener.onSending(this);
        }
        if (mView != null) {
            mView.displayLoadingIndicator();
            // Pressing back while the dialog shows ends loading and cancels the task with
            // interruption. The repeat-count check reacts only to the first event of a held key,
            // and returning true consumes it.
            mView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        mView.endLoading();
                        cancel(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Set on the worker thread when the request starts and read in onPostExecute to measure
     * elapsed time.
     */
    long requestTimeStamp;

    @Override
    protected String doInBackground(String... arg0) {
        //获取当前网址
        String url = this.url;
        //如果有"|"拼接符号则去掉
        //有"|"为通过备用域名请求
        if (url.contains("|")) {
            url = url.replace("|", "");
        }

        requestTimeStamp = System.currentTimeMillis();

        //判断请求是get还是post
        if (params != null && params.size() == 1 && params.get(0).getName().equals("get")) {
            // GET is chosen only when params is exactly one pair named "get"; that pair itself is
            // not sent.
            return HttpUtil.doGet(url);
        } else {
            return HttpUtil.doPost(url, params);
        }
    }

    /**
     * Shared cursor over the alternative hosts. It is set by execute or handed over from the task
     * that failed before, and it stays null when the URL never used an alternative host.
     */
    Iterator<String> iterator;

    @Override
    protected void onPostExecute(String result) {
        if (mView != null) {
            mView.endLoading();
        }
        //（耗时）
        final long finish = System.currentTimeMillis() - requestTimeStamp;
        // A null result produces no callback at all. finish is in milliseconds and is reported as
        // whole seconds, e.g. 4200 ms gives "4".
        if (result != null) {
            // An empty body counts as a JSON failure and reaches only the exception listener, not
            // the ack listener.
            if (TextUtils.isEmpty(result)) {
                if (this.mExceptionListener != null) {
                    this.mExceptionListener.onJsonException();
                }
                return;
            }
            // Each of the four fixed markers notifies every listener that is set and passes the
            // marker text to onFail; none of them starts a retry on another host.
            if (result.equals("HTTP_EXCEPTION_CONNECTTIMEOUT")) {
                if (this.mExceptionListener != null) {
                    this.mExceptionListener.onConnectTimeOut();
                }
                if (this.mAckListener != null) {
                    this.mAckListener.onFail(this, "HTTP_EXCEPTION_CONNECTTIMEOUT");
                }
                if (this.mAutoReconnectListener != null) {
                    this.mAutoReconnectListener.onAutoReconnect();
                }
            } else if (result.equals("HTTP_EXCEPTION_SOCKETTIMEOUT")) {
                if (this.mExceptionListener != null) {
                    this.mExceptionListener.onSocketTimeOut();
                }
                if (this.mAckListener != null) {
                    this.mAckListener.onFail(this, "HTTP_EXCEPTION_SOCKETTIMEOUT");
                }
                if (this.mAutoReconnectListener != null) {
                    this.mAutoReconnectListener.onAutoReconnect();
                }
            } else if (result.equals("HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION")) {
                if (this.mExceptionListener != null) {
                    this.mExceptionListener.onUnKnowHostException();
                }
                if (this.mAckListener != null) {
                    this.mAckListener.onFail(this, "HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION");
                }
                if (this.mAutoReconnectListener != null) {
                    this.mAutoReconnectListener.onAutoReconnect();
                }
            } else if (result.equals("HTTP_EXCEPTION_EXCEPTION")) {
                if (this.mExceptionListener != null) {
                    this.mExceptionListener.onException();
                }
                if (this.mAckListener != null) {
                    this.mAckListener.onFail(this, "HTTP_EXCEPTION_EXCEPTION");
                }
                if (this.mAutoReconnectListener != null) {
                    this.mAutoReconnectListener.onAutoReconnect();
                }
            } else {

                //返回exception异常
                if (result.contains("EXCEPTION:")) {
                    //上报异常情况
                    final String reason = result.substring(result.lastIndexOf(":") + 1, result.length());
                    // The reason is the text after the last colon, e.g. "EXCEPTION:read failed"
                    // gives "read failed"; the report is sent before any retry.
                    reportIssue(reason, String.valueOf(finish / 1000));

                    //换用下一个备用域名重新请求
                    if (iterator != null) {
                        if (iterator.hasNext()) {
                            String str = iterator.next();
                            if (!str.contains("http")) {
                                str = "http://" + str + "/";
                            } else {
                                str = str + "/";
                            }
                            this.url = this.url.replace(this.url.substring(0, this.url.indexOf("|", 1)), str);
                            // The leading "|" keeps the URL from matching the main host prefix, so
                            // the new task sends it as is. The new task shares the iterator but has
                            // no exception listener or view, so it moves on to the remaining hosts.
                            SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask("|" + url, params, null);
                            simpleAsyncTask.iterator = iterator;
                            simpleAsyncTask.setonHttpAckListener(mAckListener);
                            // This task then ends without calling the ack listener; the new task
                            // reports through it instead.
                            simpleAsyncTask.execute();
                        } else {
                            //备用域名已用完
                            if (mAckListener != null) {
                                // Every alternative host has now failed, so the exception text
                                // goes to onFail.
                                mAckListener.onFail(this, result);
                            }
                        }
                    } else {
                        //未能够获取到备用域名
                        if (mAckListener != null) {
                            mAckListener.onFail(this, result);
                        }
                    }
                } else if (mAckListener != null) {

                    // Starts as the raw body and stays that way when any of the listed keywords
                    // appears anywhere in it.
                    String parseStr = result;

                    try {
                        // Keyword tests are plain substring checks on the whole body. Without
                        // those keywords, the first matching wrapper field in the order infoList,
                        // auditingStatus, fileList, data is unwrapped, e.g. {"data":{"id":1}}
                        // yields {"id":1}. A body matching none of them passes unchanged.
                        if (!result.contains("bannerList") && !result.contains("albumId") && !result.contains("version") && !result.contains("jsonStr") && !result.contains("soundUrl") && !result.contains("success") && !result.contains("fileUrl")) {

                            if (result.contains("infoList")) {
                                JSONObject obj = new JSONObject(result);
                                parseStr = obj.getJSONArray("infoList").toString();
                            } else if (result.contains("auditingStatus")) {
                                JSONObject obj = new JSONObject(result);
                                parseStr = obj.getString("auditingStatus");
                            } else if (result.contains("fileList")) {
                                JSONObject obj = new JSONObject(result);
                                parseStr = obj.getString("fileList");
                            } else if (result.contains("data")) {
                                JSONObject obj = new JSONObject(result);
                                parseStr = obj.getString("data");
                            }
                        }
                        // Successful requests are also reported when they take over 3000 ms.
                        if (finish > 3000) {
                            reportIssue("访问超过3秒", String.valueOf(finish / 1000));
                        }
                        mAckListener.onSuccess(this, parseStr);
                    } catch (Exception e) {
                        if (this.mExceptionListener != null) {
                            this.mExceptionListener.onJsonException();
                        }
                        if (e instanceof JSONException) {
                            mAckListener.onFail(this, result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns this so the listener can be set in a chain before execute.
     */
    public SimpleAsyncTask setonHttpAckListener(onHttpAckListener ackListener) {
        mAckListener = ackListener;
        return this;
    }

    /**
     * Called on the UI thread: onSending before the request, then onSuccess with the possibly
     * unwrapped body, onCancel, or onFail with a marker or the raw result. A retry calls onSending
     * again with the new task.
     */
    public interface onHttpAckListener {
        void onSending(SimpleAsyncTask task);

        void onSuccess(SimpleAsyncTask task, String result);

        void onCancel(SimpleAsyncTask task);

        void onFail(SimpleAsyncTask task, String result);
    }

    public interface onAutoReconnectListener {
        void onAutoReconnect();
    }


    /**
     * Posts a diagnostic record on a new thread so onPostExecute does not block. src is this
     * task's current URL including any marker, userId is sent only when QuasaraApplication.user is
     * set, uploadTime is in seconds, and clientVersion is sent only when package info is found.
     */
    private void reportIssue(final String reason, final String finish) {
        new Thread() {
            @Override
            public void run() {

                String url = "https://log.example:81/loggger/upload";
                //POST请求
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("src", SimpleAsyncTask.this.url));
                list.add(new BasicNameValuePair("method", "POST"));
                list.add(new BasicNameValuePair("reason", reason));
                if (QuasaraApplication.user != null) {
                    list.add(new BasicNameValuePair("userId", QuasaraApplication.user.getMobile()));
                }
                list.add(new BasicNameValuePair("userType", "APP"));
                list.add(new BasicNameValuePair("uploadTime", String.valueOf(System.currentTimeMillis() / 1000)));
                list.add(new BasicNameValuePair("usedTime", finish));
                PackageManager packageManager = QuasaraApplication.applicationContext.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(QuasaraApplication.applicationContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo != null)
                    list.add(new BasicNameValuePair("clientVersion", packageInfo.versionName));
                list.add(new BasicNameValuePair("clientType", "Android"));
                HttpUtil.doPost(url, list);
            }
        }.start();
    }

    /**
     * 判断某一服务是否仍在后台启动
     */
    public boolean isServiceWork(Context mContext, String ServiceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services returned are checked, matched by full class name.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(ServiceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}
