/*
 * Tracks whether the bound robot answers a ping. verifyRobotIsOnline sends "ping" and arms a
 * 5-second timer that marks the robot offline. A "pong" PingEvent, delivered through EventBus
 * after the constructor registers this object, cancels that timer first. clear undoes the
 * registration.
 */
package com.zenritec.chatui.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseManager;
import com.zenritec.chatui.event.PingEvent;
import com.zenritec.chatui.event.RobotOfflineEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyHelper extends BaseManager{
    private Context mContext;

    public VerifyHelper(Context context){
        EventBus.getDefault().register(this);
        mContext = context;
    }

    public void clear(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断用户是否有绑定机器人
     * @return
     */
    public static boolean hasBindRobot(){
        // True only for a non-null, non-empty bound machine id.
        if (QuasaraApplication.boundmachine!=null&&QuasaraApplication.boundmachine.length()!=0&&!QuasaraApplication.boundmachine.equals("")){
            return true;
        }else{
            return false;
        }
    }

    private Timer mTimer;
    // 验证机器人是否处于在线状态,5秒内未收到回应则视为离线
    public synchronized void verifyRobotIsOnline(){
        sendMessage("ping");
        // A pending timer is reused, so repeated calls before a pong stack several offline tasks
        // on it, and one pong cancels all of them.
        if(mTimer==null){
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread posts to the main looper because the toast needs a looper
                // thread.
                new Handler(mContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RobotOfflineEvent("robotIsOffline"));
                        Toast.makeText(mContext, "机器人处于离线状态", Toast.LENGTH_SHORT).show();
                        QuasaraApplication.robotIsOnline = false;
                    }
                });
            }
        }, 5000);
    }

    /**
     * EventBus calls this onEvent method for each posted PingEvent; any message other than "pong"
     * leaves state unchanged.
     */
    public void onEvent(final PingEvent pingEvent){
        final String msg = pingEvent.getMsg();
        if(msg!=null&&msg.equals("pong")){
            QuasaraApplication.robotIsOnline = true;
            QuasaraApplication.robotVersion = pingEvent.getVersion();
            final Timer timer;
            // Taking and clearing mTimer under the same lock as verifyRobotIsOnline makes the next
            // check build a fresh Timer instead of scheduling on a cancelled one.
            synchronized (this) {
                timer = mTimer;
                mTimer = null;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(timer!=null) {
                        timer.cancel();
                    }
                }
            }).start();

        }
    }

    public boolean operationIsValid(){
        // Valid only when the network is usable and a robot is bound.
        if (com.zenritec.newfeatures.tools.NetUtil.getInstance(mContext).networkIsValid()){
            if (hasBindRobot()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
