/*
 * Shows the progress of sending the collected settings to the device. onCreate reads the
 * XBWifiConfig passed under "key", starts ConfigXBHelper.connectXB with it and schedules three tip
 * texts. The outcome arrives in showXBConfigResult. On failure it stops any pending tips and shows
 * an error; on success it makes the configured student the app's current one. The roll-back button
 * returns RESULT_OK so the previous screen closes too, while the header back button only finishes
 * this one.
 */
package com.zenritec.function.configxb.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.databinding.ActivityConfigXb3Binding;
import com.zenritec.function.configxb.logical.ConfigXBHelper;
import com.zenritec.function.configxb.model.XBWifiConfig;
import com.zenritec.function.main.SelectedStudentLiveData;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfigXB3Activity extends IConfigXBActivity implements IHeaderLayout, DataBindingOnClick {
    private ActivityConfigXb3Binding binding;
    private ConfigXBHelper mHelper;
    private XBWifiConfig xbWifiConfig;

    /**
     * Seconds between tips, so the three tips appear at 0, 2 and 4 seconds.
     */
    private int DELAY=2;
    /**
     * Holds each tip's subscription so that a failure or onDestroy can cancel tips not yet shown.
     */
    private List<Disposable> disposableList=new ArrayList<>(3);

    private String[] tips
            ={
              "嘀嗒迷你正在连接中",
              "嘀嗒迷你正在连接中\n请耐心等待3~20秒",
              "嘀嗒迷你正在连接中\n请耐心等待3~20秒\n留意嘀嗒迷你语音提示",
    };

    /**
     * Set true at the end of onCreate and false in onDestroy; results that arrive while it is
     * false are dropped.
     */
    private boolean isActive=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this, R.layout.activity_config_xb3);
        binding.setOnClickListener(this);
        binding.setIheader(this);
        // An owner-only configuration from the previous screen switches the tip and roll-back
        // texts.
        boolean pickOwner=getIntent().getBooleanExtra("pickOwner",false);
        if(pickOwner){
            TextView tvTip=findViewById(R.id.tv_tip);
            tvTip.setText("哈哈，我有新主人了");
            TextView tvRollBack=findViewById(R.id.tv_roll_back);
            tvRollBack.setText("小主人选择失败，请重新配置");
        }

        mHelper =new ConfigXBHelper(this);
        xbWifiConfig = (XBWifiConfig) getIntent().getSerializableExtra("key");
        // The send starts right away, and its outcome comes back through showXBConfigResult.
        mHelper.connectXB(xbWifiConfig);

        addInSuperFunctionList4Aborted(mHelper);
        ImageView gif=(ImageView) findViewById(R.id.gif);
        Glide.with(this).load(R.drawable.ooqrble).into(gif);

        int showDelay=0;
        // Each tip gets its own one-shot delayed observable. showDelay grows by DELAY after each
        // one, so each later tip overwrites the text of the one before.
        for(String tip:tips){
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    e.onNext("");
                }
            }).delay(showDelay, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposableList.add(d);
                }

                @Override
                public void onNext(Object o) {
                    binding.tvTip.setText(tip);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            showDelay+=DELAY;
        }

        isActive=true;
    }

    @Override
    public String showTitle() {
        return "配置状态";
    }

    @Override
    public void showXBConfigResult(final boolean isSuccess) {
        if(isActive){
            // Posted to the main thread, so the result may be reported from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isSuccess){
                        for(Disposable disposable:disposableList){
                            disposable.dispose();
                        }
                        binding.tvTip.setText("发送信息失败，请返回上一级界面重试");
                    }else{
                        // The global current student and bound machine change only when both the
                        // student and its epalId were sent. In Wi-Fi-only mode the student is
                        // null, so nothing changes.
                        if(xbWifiConfig.student!=null&&xbWifiConfig.epalId!=null){
                            QuasaraApplication.curStudent=xbWifiConfig.student;
                            SelectedStudentLiveData.Companion.getInstance().setValue(xbWifiConfig.student);
                            QuasaraApplication.boundmachine=xbWifiConfig.epalId;
                        }

                        Log.i(ConfigXB3Activity.class.getSimpleName(), "发送消息成功");
                    }
                }
            });
        }
    }

    @Override
    public void OnHeaderBackClick(View v) {
        finish();
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Opens the main screen without finishing this one.
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.btn_roll_back:
                // RESULT_OK makes ConfigXB2Activity finish as well when it handles request code
                // 10.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive=false;
        for(Disposable disposable:disposableList){
            disposable.dispose();
        }
    }
}
