/*
 * Runs one HTTP request off the UI thread and turns its string result into listener callbacks. The
 * constructors mark requests aimed at the fixed primary host, and execute() rewrites them to the
 * first cached alternative host, with "|" marking where the host part ends. The host iterator
 * stays in a field, so onPostExecute can start a new task on the next host when the result
 * contains "EXCEPTION:". doInBackground strips the marker and chooses GET or POST. onPostExecute
 * maps fixed failure strings to callbacks, unwraps selected JSON fields on success, and uploads
 * reports for errors and slow calls.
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
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleAsyncTask extends AsyncTask<String, Void, String> {
    /**
     * Set through setonHttpAckListener; it must be set before execute() because onPreExecute
     * already calls onSending on it.
     */
    private onHttpAckListener mAckListener;
    private OnHttpExceptionListener mExceptionListener;
    private String url;
    private List<NameValuePair> params;
    /**
     * Optional loading view; only the four-argument constructor sets it, so retry tasks created in
     * onPostExecute run without one.
     */
    private StapleInterface mView = null;
    /**
     * Null unless execute() rewrote a marked URL; it is handed to retry tasks so successive
     * retries walk the same host list without repeating a host.
     */
    private Iterator<String> iterator;
    /**
     * Written on the background thread just before the HTTP call and read in onPostExecute to get
     * the elapsed milliseconds.
     */
    private long requestTimeStamp;

    public SimpleAsyncTask(String url, List<NameValuePair> params, OnHttpExceptionListener mExceptionListener) {
        super();
        this.url = url;
        // The "release_flag:" prefix tells execute() to swap the primary host for an alternative
        // host; URLs for any other host are sent as given.
        if(this.url.startsWith("https://wechat.api-host.example/"))
            this.url = "release_flag:" + this.url;
        this.params = params;
        this.mExceptionListener = mExceptionListener;
    }

    public SimpleAsyncTask(String url, List<NameValuePair> params, OnHttpExceptionListener mExceptionListener, StapleInterface view) {
        super();
        this.url = url;
        if(this.url.startsWith("https://wechat.api-host.example/"))
            this.url = "release_flag:" + this.url;
        this.params = params;
        this.mExceptionListener = mExceptionListener;
        this.mView = view;
    }

    /**
     * Returns null without starting the task when no alternative host can be used, so no listener
     * callback ever fires in that case; otherwise it returns this task.
     */
    public SimpleAsyncTask execute() {
        if(url.startsWith("release_flag:")) {
            // While the alternative-host service is running, the host list is presumably being
            // refreshed, so the request is dropped with a failure toast.
            if(isServiceWork(QuasaraApplication.applicationContext, GetAlternativeHostServive.class.getName())) {
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                return null;
            }

            List<String> mList = ObtainCacheAlternativeHostsUtil.obtainCacheAlternativeHost();

            // A null or empty cache starts the service to fill it and drops this request; the
            // caller must issue the request again later.
            if(mList == null) {
                Context context = QuasaraApplication.applicationContext;
                Intent intent = new Intent(context, GetAlternativeHostServive.class);
                context.startService(intent);
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                return null;
            }else {
                if (mList.size() <= 0) {
                    Context context = QuasaraApplication.applicationContext;
                    Intent intent = new Intent(context, GetAlternativeHostServive.class);
                    context.startService(intent);
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试");
                    return null;
                } else {
                    iterator = mList.iterator();
                    if (iterator.hasNext()) {
                        String host = iterator.next();
                        //用于http 和https 域名的拼装
                        if(!host.contains("http")) {
                            host = "http://" + host + "/";
                        }else {
                            host = host + "/";
                        }
                        this.url = this.url.replace("release_flag:https://wechat.api-host.example/", host + "|");
                    }
                }
            }
        }
        // Runs the inherited varargs execute with no arguments; doInBackground ignores its
        // arguments and uses the fields.
        super.execute();
        return this;
    }

    public void cancel() {
        // Passes true, so a running request thread is interrupted as well as flagged.
        super.cancel(true);
    }

    @Override
    protected void onCancelled() {
        // A cancelled AsyncTask skips onPostExecute, so onCancel is the only callback the ack
        // listener gets in that case.
        super.onCancelled();
        if (mAckListener != null) {
            mAckListener.onCancel(this);
        }
    }

    @Override
    protected void onPreExecute() {
        if (this.mAckListener != null)
            this.mAckListener.onSending(this);

        if (mView != null) {
            mView.displayLoadingIndicator();
            // Lets the back key close the loading view and cancel the request.
            mView.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Checking for a repeat count of 0 means a held key cancels once rather than
                    // on every repeat event.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getRepeatCount() == 0)) {
                        mView.endLoading();
                        SimpleAsyncTask.this.cancel(true);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    protected String doInBackground(String... params) {
        String res = null;
        String tempUrl = url;
        if(tempUrl.contains("|"))
            tempUrl = tempUrl.replace("|","");

        requestTimeStamp = System.currentTimeMillis();

        // GET is used only when the parameter list holds exactly one pair named "get"; a null
        // list, an empty list or any other list is sent as POST.
        if ((this.params == null || this.params.size() != 1 || !this.params.get(0).getName().equals("get")))
            res = HttpUtil.doPost(tempUrl, this.params);
        else
            res = HttpUtil.doGet(tempUrl);


        return res;

    }

    @Override
    protected void onPostExecute(String json) {

        if (mView != null) {
            mView.endLoading();
        }

        long timeStamp = System.currentTimeMillis() - requestTimeStamp;

        // A null result ends quietly after the loading view is closed: no listener is told.
        if (json == null)
            return;
        if (TextUtils.isEmpty(json)) {
            if (mExceptionListener != null)
                mExceptionListener.onJsonException();
            return;
        } else if (json.equals("HTTP_EXCEPTION_CONNECTTIMEOUT")) {
            // Each of the four fixed failure strings calls the matching exception callback, then
            // onFail with the same string, then the reconnect listener if one is set.
            if (mExceptionListener != null)
                mExceptionListener.onConnectTimeOut();
            if (mAckListener != null)
                mAckListener.onFail(this, "HTTP_EXCEPTION_CONNECTTIMEOUT");
            if(mAutoReconnectListener != null)
                mAutoReconnectListener.onAutoReconnect();
        } else if (json.equals("HTTP_EXCEPTION_SOCKETTIMEOUT")) {
            if (mExceptionListener != null)
                mExceptionListener.onSocketTimeOut();
            if (mAckListener != null)
                mAckListener.onFail(this, "HTTP_EXCEPTION_SOCKETTIMEOUT");
            if(mAutoReconnectListener != null)
                mAutoReconnectListener.onAutoReconnect();
        } else if (json.equals("HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION")) {

            if (mExceptionListener != null)
                mExceptionListener.onUnKnowHostException();
            if (mAckListener != null)
                mAckListener.onFail(this, "HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION");
            if(mAutoReconnectListener != null)
                mAutoReconnectListener.onAutoReconnect();
        } else if (json.equals("HTTP_EXCEPTION_EXCEPTION")) {
            if (mExceptionListener != null)
                mExceptionListener.onException();
            if (mAckListener != null)
                mAckListener.onFail(this, "HTTP_EXCEPTION_EXCEPTION");
            if(mAutoReconnectListener != null)
                mAutoReconnectListener.onAutoReconnect();
        } else if(json.contains("EXCEPTION:")) {
            // The reason is the text after the last colon, so "EXCEPTION:x:timeout" reports
            // "timeout"; 4500 ms of elapsed time is sent as "4" seconds.
            reportIssue(json.substring(json.lastIndexOf(":") + 1, json.length()), String.valueOf(timeStamp / 1000));

            // No iterator means the URL was never rewritten, so there is no other host to try.
            if(iterator == null) {
                if (mAckListener != null)
                    mAckListener.onFail(this, json);
            }else {
                if(iterator.hasNext()) {
                    // retry the request on the next alternative host
                    String host = iterator.next();
                    if(!host.contains("http")) {
                        host = "http://" + host + "/";
                    }else {
                        host = host + "/";
                    }
                    String temp = url.substring(0,url.lastIndexOf("|"));
                    url = url.replace(temp, host);
                    // The leading "|" stops the constructor from marking the URL again and is
                    // stripped in doInBackground. The new task gets the shared iterator and both
                    // listeners, but not the view or the reconnect listener.
                    SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask("|" + url, params, mExceptionListener);
                    simpleAsyncTask.iterator = iterator;
                    simpleAsyncTask.setonHttpAckListener(mAckListener);
                    simpleAsyncTask.execute();
                }else {
                    if (mAckListener != null)
                        mAckListener.onFail(this, json);
                }
            }
        }else {
            if (mAckListener == null)
                return;
            else {
                try {
                    // Checks run in this order and the first match wins, so a body containing both
                    // "success" and "data" is delivered whole.
                    if (json.contains("bannerList") || json.contains("albumId") || json.contains("version") || json.contains("jsonStr") || json.contains("soundUrl") || json.contains("success") || json.contains("fileUrl")) {
                        // the whole response is passed on unchanged
                    } else if (json.contains("infoList")) {
                        // The listener receives only the JSON text of the infoList array instead
                        // of the whole object.
                        JSONObject mObject = new JSONObject(json);
                        json = mObject.getJSONArray("infoList").toString();
                    } else if (json.contains("auditingStatus")) {
                        JSONObject mObject = new JSONObject(json);
                        json = mObject.getString("auditingStatus");
                    } else if (json.contains("fileList")) {
                        JSONObject mObject = new JSONObject(json);
                        json = mObject.getString("fileList");
                    }else if (json.contains("data")) {
                        JSONObject mObject = new JSONObject(json);
                        json = mObject.getString("data");
                    }

                    // Successful calls that took more than 3000 ms are also reported, with the
                    // whole seconds, for example "3" for 3999 ms.
                    if(timeStamp > 3000)
                        reportIssue("访问超过3秒", String.valueOf(timeStamp / 1000));

                    // Image paths under /wechat/wechatImages have their host name swapped for a
                    // second host before delivery; both branches then call onSuccess.
                    if(json.contains("/wechat/wechatImages")) {
                        json = json.replace("wechat.api-host.example", "source.api-host.example");
                        mAckListener.onSuccess(this, json);
                    }else
                        mAckListener.onSuccess(this, json);
                } catch (Exception e) {
                    System.out.println("-----------------------------");
                    System.out.println("-----------------------------");
                    System.out.println("-----------------------------");
                    e.printStackTrace();
                    // Any parse or listener error reaches onJsonException, but onFail is called
                    // only for JSONException, with json as it stood when the parse failed.
                    if (mExceptionListener != null)
                        mExceptionListener.onJsonException();
                    if (e instanceof JSONException)
                        mAckListener.onFail(this, json);
                }
            }
        }
    }

    /**
     * Returns this so the listener can be set in a chain, as in new
     * SimpleAsyncTask(...).setonHttpAckListener(l).execute().
     */
    public SimpleAsyncTask setonHttpAckListener(onHttpAckListener ackListener) {
        this.mAckListener = ackListener;
        return this;
    }

    /**
     * Called after timeout, unknown-host and generic failure results when non-null.
     */
    private onAutoReconnectListener mAutoReconnectListener;

    public interface onHttpAckListener {
        void onSending(SimpleAsyncTask task);

        void onSuccess(SimpleAsyncTask task, String json);

        void onFail(SimpleAsyncTask task, String json);

        void onCancel(SimpleAsyncTask task);
    }

    public interface onAutoReconnectListener {
        void onAutoReconnect();
    }

    private void reportIssue(final String issue, final String usedTime) {
            // The report is sent on its own thread and its response is ignored, so a failed upload
            // never affects this task's callbacks.
            new Thread() {
                @Override
                public void run() {
                    String url = "https://log.api-host.example:81/loggger/upload";
                    List<NameValuePair> parameters = new ArrayList<>();
                    // Reads this.url, so the report names the URL after any host rewrite, with the
                    // "|" markers removed.
                    String src = SimpleAsyncTask.this.url;
                    if(SimpleAsyncTask.this.url.contains("|")) {
                        src = SimpleAsyncTask.this.url.replace("|", "");
                    }
                    parameters.add(new BasicNameValuePair("src", src));
                    parameters.add(new BasicNameValuePair("method", "POST"));
                    parameters.add(new BasicNameValuePair("reason", issue));
                    // The userId field is left out when no user is held by the application.
                    if(QuasaraApplication.user != null) {
                        parameters.add(new BasicNameValuePair("userId", QuasaraApplication.user.getMobile()));
                    }
                    parameters.add(new BasicNameValuePair("userType", "APP"));
                    // Upload time is sent as Unix seconds.
                    parameters.add(new BasicNameValuePair("uploadTime", String.valueOf(System.currentTimeMillis() / 1000)));
                    parameters.add(new BasicNameValuePair("usedTime", usedTime));

                    PackageInfo pi = null;
                    PackageManager pm = QuasaraApplication.applicationContext.getPackageManager();
                    try {
                        // If the package lookup fails, the report is still sent without the
                        // clientVersion field.
                        pi = pm.getPackageInfo(QuasaraApplication.applicationContext.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if(pi != null)
                        parameters.add(new BasicNameValuePair("clientVersion", pi.versionName));
                    parameters.add(new BasicNameValuePair("clientType", "Android"));
                    HttpUtil.doPost(url, parameters);
                }
            }.start();


    }

    /**
     * Compares fully qualified class names against running services, so callers pass
     * Class.getName().
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;

        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // At most 40 running services are examined; a matching service past that limit is not
        // found, and the method then returns false.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(40);

        if(myList.size() <= 0) {
            return false;
        }

        for(int i = 0; i< myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if(mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }

        return isWork;

    }
}
