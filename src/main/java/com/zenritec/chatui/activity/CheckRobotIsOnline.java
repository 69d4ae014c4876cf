/*
 * Polls a heartbeat service on a timer and records the answer in the shared static flag
 * QuasaraApplication.robotIsOnline. showTimer starts a java.util.Timer. When a machine is bound
 * and the network is up, its task calls checkStatus, which posts the bound machine id and the user
 * name. The success callback of that request sets the flag. Only a parsed answer writes the flag;
 * a failed or cancelled request leaves it as it was.
 */
package com.zenritec.chatui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.util.AppUtil;
import com.velnoro.util.NatureSimpleAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Polls the device heartbeat once a minute and mirrors the answer into
 * QuasaraApplication.robotIsOnline. The constructor ignores its context.
 */
public class CheckRobotIsOnline{

    /**
     * Created anew by each showTimer call; its background thread runs every check.
     */
    private Timer timerMain;
    /**
     * Holds the most recently started request; each check replaces it.
     */
    private NatureSimpleAsyncTask simpleAsyncTask;
    public CheckRobotIsOnline(Context context){

    }


    public void showTimer(){
        timerMain=new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Skips the request when no machine is bound or no network is reported, so the
                // flag keeps its last value.
                if(!TextUtils.isEmpty(QuasaraApplication.boundmachine)&& AppUtil.isNetWorkAvaible())
                {
                    checkStatus();
                }
            }
        };

        // Starting at the current Date makes the first check run at once, then every 60 * 1000 =
        // 60000 ms. At fixed rate, runs that were delayed are executed in quick succession to
        // catch up rather than shifting the schedule.
        timerMain.scheduleAtFixedRate(timerTask, new Date(), 60 * 1000);
    }

    private void checkStatus() {
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        requestParams.add(new BasicNameValuePair("user", QuasaraApplication.getInstance().getUserName()));

        NatureSimpleAsyncTask simpleAsyncTask = new NatureSimpleAsyncTask("https://service.example/wechat/api/GetDeviceHeartBeatStatus", requestParams, null, null);
        simpleAsyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask dataLoadTask) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask dataLoadTask, String httpAckData) {

                try {
                    JSONObject jsonObject = new JSONObject(httpAckData);
                    // The flag becomes true only when success is 1 and data.auditingStatus is 1.
                    // Any other value, a missing key or unparsable text ends in false, because
                    // getInt and the JSONObject constructor throw into the catch.
                    if(jsonObject.getInt("success")==1)
                    {
                        JSONObject data=jsonObject.getJSONObject("data");
                        int onlineaStatus=data.getInt("auditingStatus");
                        if(onlineaStatus==1)
                        {
                            QuasaraApplication.robotIsOnline=true;
                        }
                        else
                        {
                            QuasaraApplication.robotIsOnline=false;
                        }

                    }
                    else
                    {
                        QuasaraApplication.robotIsOnline=false;
                    }
                } catch (Exception e) {
                    QuasaraApplication.robotIsOnline=false;
                }

            }

            // A transport failure writes nothing, so robotIsOnline still holds the previous
            // check's answer.
            @Override
            public void onFail(NatureSimpleAsyncTask dataLoadTask, String failReason) {

            }

            @Override
            public void onCancel(NatureSimpleAsyncTask dataLoadTask) {

            }
        });
        simpleAsyncTask.execute();
        this.simpleAsyncTask = simpleAsyncTask;
    }

}
