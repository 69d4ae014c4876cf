/*
 * Records a microphone clip to a timestamped file and lets the user play it back, delete it, or
 * return its path, title and duration to the calling screen as the activity result. A status value
 * decides which controls are visible. Taps go through onClick. startRecord asks for permissions
 * and configures the recorder through initMediaRecorder. While recording, a Timer ticks every 100
 * ms into mHandler to drive the level meter. The tempFile field is the shared state: it is created
 * when a recording is prepared, flagged once the clip is returned, and deleted on discard or
 * destroy if not flagged. A background thread fetches suggested titles for a popup list and falls
 * back to the built-in tips array on failure.
 */
package com.zenritec.chatui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.event.MusicPlayConflictEvent;
import com.zenritec.chatui.me.bookstack.record.CustomizedSeekBar;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.me.bookstack.record.PlayingVolumeModel;
import com.zenritec.chatui.me.bookstack.record.VoiceLineView;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.utils.DialogUtil;
import com.velnoro.activity.BaseActivity;
import com.velnoro.util.HttpUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Playback progress for the preview popup arrives through EventBus in onEvent. Recording progress
 * is read by polling the recorder from the UI thread.
 */
public class PrepareLessonRecordActivity extends BaseActivity implements View.OnClickListener {


    //录音类
    private MediaRecorder mMediaRecorder;

    /**
     * These three values are only interpreted by setCurrentStatus. Whether a recording is actually
     * running is tracked separately by isRecord.
     */
    private static final int STATUS_PRE_RECORD = 0;
    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_STOP_RECORDING = 2;

    private Chronometer chronometer;
    private ImageView iv_record;
    private TextView tv_save;
    private TextView tv_recordSign;
    private TextView tv_localsidebar_curposition;
    private LinearLayout ll_extraToolsSign;
    private LinearLayout ll_extraTools;
    private VoiceLineView voiceLineView;

    /**
     * Set true only after mMediaRecorder.start() succeeds, and set false first thing in
     * stopRecord. It decides whether the record button stops or starts, and which prompt urge
     * shows.
     */
    private boolean isRecord = false;//是否正在录制

    /**
     * A fresh Timer is created for every recording because a cancelled java.util.Timer cannot be
     * scheduled again. stopObtainDecibel cancels it and clears the field.
     */
    private Timer timer;//定时器(用于获取分贝)

    /**
     * Queried once from the worker thread in onCreate. The body is expected to be a JSON object
     * whose "data" array holds objects with the TipModel fields id and title.
     */
    private final String url = "https://source.lessonhost.example/wechat/wechatImages/res/LessonOnlineModel";

    private PopupWindow mPopupWindow;//浮动窗口

    private ListView tiplistView;

    private EditText edt_name;//课程名字编辑框

    /**
     * File names differ only by the second in which the recording was prepared.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    /**
     * Null means there is no clip. After a recording stops, it stays non-null until the clip is
     * deleted, returned, or replaced by the next initMediaRecorder call.
     */
    private TempFile tempFile = null;//录音的存储文件


    /**
     * Pairs the clip file with hasBennSaved. The flag is set just before setResult, and onDestroy
     * deletes the file only while the flag is false, so a returned file outlives the activity.
     */
    public class TempFile{
        boolean hasBennSaved = false;
        File file;
        public TempFile(File file){
            this.file = file;
        }
    }

    /**
     * Any other status value leaves every view unchanged. Only the recording state restarts the
     * chronometer. The stop state only freezes it, so its text still shows the clip length when
     * save reads it.
     */
    private void setCurrentStatus(int status){
        switch (status){
            case STATUS_PRE_RECORD://预备录制
                ll_extraTools.setVisibility(View.INVISIBLE);
                ll_extraToolsSign.setVisibility(View.INVISIBLE);
                iv_record.setImageResource(R.drawable.ic_start_record);
                tv_recordSign.setText("开始录音");
                chronometer.setVisibility(View.INVISIBLE);
                tv_localsidebar_curposition.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.INVISIBLE);
                break;
            case STATUS_RECORDING://正在录制
                ll_extraTools.setVisibility(View.INVISIBLE);
                ll_extraToolsSign.setVisibility(View.INVISIBLE);
                iv_record.setImageResource(R.drawable.ic_breakdown);
                tv_recordSign.setText("停止录音");
                tv_save.setVisibility(View.INVISIBLE);
                tv_localsidebar_curposition.setVisibility(View.INVISIBLE);
                chronometer.setVisibility(View.VISIBLE);
                chronometer.stop();
                // Resetting the base to now makes the display count from zero for each new
                // recording instead of continuing from the previous one.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                break;
            case STATUS_STOP_RECORDING://停止录制
                ll_extraTools.setVisibility(View.VISIBLE);
                ll_extraToolsSign.setVisibility(View.VISIBLE);
                chronometer.stop();
                tv_recordSign.setText("开始录音");
                iv_record.setImageResource(R.drawable.ic_start_record);
                chronometer.setVisibility(View.INVISIBLE);
                tv_save.setVisibility(View.VISIBLE);
                tv_localsidebar_curposition.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must run before setCurrentStatus and the popup setup, because both dereference these fields.
     */
    private void initView() {
        findViewById(R.id.tv_preparelesson_return).setOnClickListener(this);
        edt_name = findViewById(R.id.edt_name);
        voiceLineView = findViewById(R.id.voicLine);
        chronometer = findViewById(R.id.chronometer);
        // With "%s" the chronometer shows only the elapsed time, as MM:SS under an hour and
        // H:MM:SS from one hour on. getChronometerSeconds relies on exactly these two shapes.
        chronometer.setFormat("%s");
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_localsidebar_curposition = findViewById (R.id.tv_localsidebar_curposition);
        ll_extraTools = findViewById(R.id.ll_extraTools);
        ll_extraToolsSign = findViewById(R.id.ll_extraToolsSign);
        iv_record = findViewById(R.id.iv_record);
        iv_record.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        tv_recordSign = findViewById(R.id.tv_recordSign);
        findViewById(R.id.rl_delete).setOnClickListener(this);
        findViewById(R.id.rl_play).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_record);
        // The loading indicator stays up until mHandler receives either result message from the
        // tip fetch and calls endLoading.
        loading();
        EventBus.getDefault().post(new MusicPlayConflictEvent());
        initView();
        String name = getIntent().getStringExtra("name");
        // The "name" extra, when present and non-empty, pre-fills the title field.
        if (name!=null&&!TextUtils.isEmpty(name)){
            edt_name.setText(name);
        }
        configPlayWindow();
        setCurrentStatus(STATUS_PRE_RECORD);//预准备
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        // Reaching the end of playback dismisses the popup. Its dismiss listener then stops the
        // helper and restores the window alpha.
        mediaPlayerHelper.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (pw_playbackVolume.isShowing()){
                    pw_playbackVolume.dismiss();
                }
            }
        });

        // One recorder serves the whole activity. initMediaRecorder resets it before each
        // recording, and onDestroy releases it and clears the field.
        mMediaRecorder = new MediaRecorder();
        // Registration lets onEvent receive PlayingVolumeModel progress. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Runs before the fetch thread starts, so tiplistView already exists when mHandler sets
        // its adapter.
        configTipWindow();
        //网络请求数据
        new Thread(){
            @Override
            public void run() {
                String data = HttpUtil.doGet(url);
                // A response containing "EXCEPTION" is treated as a failed request, and the
                // handler falls back to the built-in tips.
                if (data.contains("EXCEPTION")) {
                    mHandler.sendEmptyMessage(MSG_GETEXCEPTION);
                }else {
                    try {
                        // Only the "data" array is passed to Gson. Any parse error goes to the
                        // same fallback message as a failed request.
                        data = new JSONObject(data).getJSONArray("data").toString();
                        // tiplist is replaced on this worker thread. The UI thread reads it only
                        // after the message below is handled.
                        tiplist = new Gson().fromJson(data, new TypeToken<List<TipModel>>() {
                        }.getType());
                        mHandler.sendEmptyMessage(MSG_GETSUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_GETEXCEPTION);
                    }
                }
            }
        }.start();
        // Created at the end of onCreate. startRecord is reached only from later taps, so the
        // checker is ready by then.
        permissionChecker = new RxPermissions(this);
    }
    private RxPermissions permissionChecker;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Returns the clip only if one exists and has not been returned yet. The bundle under
            // "EXTRA" carries the title, absolute path, chronometer text and its seconds; for
            // example "02:15" gives allsecord 135.
            case R.id.tv_save:{
                if (tempFile == null){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"当前没有需要保存的文件",Toast.LENGTH_SHORT);
                    return;
                }
                if (tempFile.hasBennSaved){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"文件已经保存",Toast.LENGTH_SHORT);
                    return;
                }
                String volumeName = edt_name.getText().toString();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("volumeName",volumeName==null?"":volumeName);
                bundle.putString("recordLocalPath",tempFile.file.getAbsolutePath());
                bundle.putString("recordduration",chronometer.getText().toString());
                bundle.putInt("allsecord",getChronometerSeconds(chronometer));
                bundle.putString("picUrl","");
                intent.putExtra("EXTRA", bundle);
                // Flagged before finish so that onDestroy keeps the file the caller now owns.
                tempFile.hasBennSaved = true;
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
            case R.id.iv_record:{
                // A tap while recording stops and shows the play, delete and save controls.
                // Otherwise a new recording starts straight away unless an unreturned clip exists,
                // in which case the user is asked first.
                if (isRecord){//点击时正在录制
                    stopRecord();
                    setCurrentStatus(STATUS_STOP_RECORDING);
                }else {//停止状态
                    if (tempFile==null){//目前没有未保存的文件
                        startRecord();
                        return;
                    }else {
                        if (tempFile.hasBennSaved){
                            startRecord();
                            return;
                        }
                        // Per the case comments, label 1 returns the previous clip exactly like
                        // the save button, and label 0 deletes it and records a new one.
                        showExtraTip("继续", "保存", "上一个录制的音频未保存，是否继续录制新的音频,继续将删除上一个音频", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }
                            @Override
                            public void onClickAction(int label) {
                                switch (label){
                                    case 1:{//保存
                                        String volumeName = edt_name.getText().toString();
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("volumeName",volumeName==null?"":volumeName);
                                        bundle.putString("recordLocalPath",tempFile.file.getAbsolutePath());
                                        bundle.putString("recordduration",chronometer.getText().toString());
                                        bundle.putInt("allsecord",getChronometerSeconds(chronometer));
                                        bundle.putString("picUrl","");
                                        intent.putExtra("EXTRA", bundle);
                                        tempFile.hasBennSaved = true;
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                        break;
                                    }
                                    case 0:{//继续
                                        tempFile.file.delete();
                                        // Cleared before startRecord so that, if permission is
                                        // then denied, no reference to the deleted file remains.
                                        tempFile = null;
                                        startRecord();
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }
                return;
            }
            case R.id.tv_preparelesson_return:
                // Despite its id, this view opens the title-tip popup anchored below it rather
                // than leaving the screen.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mPopupWindow.showAsDropDown(v);
                break;
            case R.id.rl_delete:{//删除当前音频文件
                // The file is deleted only after confirmation (label 1). The screen then goes back
                // to the ready-to-record layout.
                if (this.tempFile == null){//目前没有需要删除的文件
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"当前没有需要删除的音频",Toast.LENGTH_SHORT);
                    return;
                }
                showExtraTip("取消", "确定", "确定删除该音频文件吗？", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label) {
                        switch (label){
                            case 1:{
                                tempFile.file.delete();
                                tempFile = null;
                                // The extra tools and save button are hidden again.
                                setCurrentStatus(STATUS_PRE_RECORD);
                                break;
                            }
                        }
                    }
                });
                break;
            }
            case R.id.rl_play:{//回放音频

                if (this.tempFile == null){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"当前没有能回放的音频",Toast.LENGTH_SHORT);
                    return;
                }
                // Plays the clip through the shared helper and shows the playback popup centered.
                // The activity window is dimmed to half alpha until the popup's dismiss listener
                // restores it.
                mediaPlayerHelper.play(tempFile.file.getAbsolutePath());
                pw_playbackVolume.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                backgroundAlpha(this,0.5f);
                break;
            }
            case R.id.tv_localsidebar_back:{
                // Leads to the same exit prompts as the back key.
                urge();
                break;
            }
        }
    }

    private void initMediaRecorder() {
        // reset returns the recorder to its initial state so it can be configured again after an
        // earlier recording or failure. The calls keep the order MediaRecorder requires: source,
        // output format, encoder and output file, then prepare.
        mMediaRecorder.reset();

        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //采样率
        mMediaRecorder.setAudioSamplingRate(16000);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // A "savePath" extra overrides the default folder under external storage.
        String saveDir = getIntent().getStringExtra("savePath");
        if (saveDir==null||TextUtils.isEmpty(saveDir)){
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator+"QuasaraPalRecord";
        }
        File fileDir = new File(saveDir);//存储音频文件目录
        // mkdir creates only the last folder level, and its result is not checked.
        if (!(fileDir.exists()&&fileDir.isDirectory())){
            fileDir.mkdir();
        }
        // Replaces tempFile unconditionally, so callers must have dealt with any earlier clip
        // before this point.
        tempFile = new TempFile(new File( fileDir,"QuasaraPalRecord-" + simpleDateFormat.format(new Date()) + ".mp3"));
        mMediaRecorder.setOutputFile(tempFile.file.getAbsolutePath());
        // 600000 ms is ten minutes.
        mMediaRecorder.setMaxDuration(600000);//最大录制十分钟
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startRecord(){
        // RxPermissions emits a single Boolean that is true only if both permissions are granted.
        // On denial nothing is recorded and a permission warning dialog explains that recording
        // and storage access are needed.
        permissionChecker
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean){
                            initMediaRecorder();
                            try {
                                mMediaRecorder.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                tempFile.file.delete();
                                tempFile = null;
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"录音启动失败",Toast.LENGTH_SHORT);
                                return;
                            }
                            // The level polling, the line animation and the layout change start
                            // only after the recorder is running.
                            isRecord = true;
                            obtainDecibel();
                            voiceLineView.start();
                            setCurrentStatus(STATUS_RECORDING);
                        }else {
                            DialogUtil.Companion.showPermissionWarmDialog(PrepareLessonRecordActivity.this,"录音和储存");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Created during field initialization on the main thread, so every message, including the
     * Timer ticks, is handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //更新分贝
                    double ration = 0.0;
                    // onDestroy clears the recorder, so a tick still queued after that returns
                    // here instead of failing.
                    if (mMediaRecorder == null) {
                        return;
                    }
                    // getMaxAmplitude gives the peak since the previous call, so each 100 ms tick
                    // measures its own window. For example, a peak of 10000 gives a ratio of 100
                    // and 20·log10(100) = 40; any peak of 100 or less shows 0.
                    ration = ((double) mMediaRecorder
                            .getMaxAmplitude()) / 100;
                    double db = 0;// 分贝
                    if (ration > 1) {
                        db = 20 * Math.log10(ration);
                    }
                    voiceLineView.setVolume((int) (db));
                    break;
                case MSG_GETEXCEPTION:
                    // Fallback fills the list with the twelve built-in tips, numbered 1 to 12.
                    for (int i = 0; i < tips.length; i++) {
                        tiplist.add(new TipModel(i + 1, tips[i]));
                    }
                    endLoading();
                    tiplistView.setAdapter(new MyTipListViewAdapter());
                    break;
                case MSG_GETSUCCESS:
                    endLoading();
                    tiplistView.setAdapter(new MyTipListViewAdapter());
                    break;
            }
        }
    };
    /**
     * isRecord is cleared first so the UI and urge treat the recorder as stopped even if stop()
     * throws.
     */
    private void stopRecord (){
        isRecord = false;

        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (tempFile != null) {
                tempFile.file.delete();
                tempFile = null;
            }
        }

        // The level polling and the animation stop whether or not the recorder stopped cleanly.
        stopObtainDecibel();
        voiceLineView.stop();
    }


    private void obtainDecibel() {
        timer = new Timer();
        // The first tick fires immediately and then one every 100 ms on the Timer's own thread.
        // Each tick only posts message 0, leaving the recorder read to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 100);
    }
    private void stopObtainDecibel() {
        // Does nothing when no timer exists, so onDestroy can call it after stopRecord has already
        // run.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through urge, so the system never closes this screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            urge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A clip that was never returned is deleted. A returned one is left for the caller.
        if (tempFile!=null&&!tempFile.hasBennSaved){
            tempFile.file.delete();
        }
        mediaPlayerHelper.release();
        stopObtainDecibel();
        mMediaRecorder.release();
        // Cleared so that late handler ticks hit the null check and return.
        mMediaRecorder = null;
    }

    /**
     * There are three exits. While recording, confirming stops and returns RESULT_OK with the
     * title but an empty path, empty duration and 0 seconds. With an unreturned clip, confirming
     * returns the same empty result, and onDestroy deletes the file because its flag is still
     * false. Otherwise the activity just finishes without setting a result.
     */
    private void urge() {
        if (isRecord) {//正在录制中
            showExtraTip("取消", "确定", "音频录制中,是否退出?", new TipDialog.onActionClickListener() {
                @Override
                public void onDismissAction() {

                }

                @Override
                public void onClickAction(int label) {
                    switch (label){
                        case 1:{
                            stopRecord();
                            String volumeName = edt_name.getText().toString();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("volumeName",volumeName==null?"":volumeName);
                            bundle.putString("recordLocalPath","");
                            bundle.putString("recordduration","");
                            bundle.putInt("allsecord",0);
                            bundle.putString("picUrl","");
                            intent.putExtra("EXTRA", bundle);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            break;
                        }
                    }
                }
            });
        }else if (this.tempFile != null&&(!this.tempFile.hasBennSaved)){//退出已经停止录制的文件,删除文件
            showExtraTip("取消", "确定", "音频文件未保存,退出该文件将被删除?", new TipDialog.onActionClickListener() {
                @Override
                public void onDismissAction() {

                }

                @Override
                public void onClickAction(int label) {
                    switch (label){
                        case 1:{
                            String volumeName = edt_name.getText().toString();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("volumeName",volumeName==null?"":volumeName);
                            bundle.putString("recordLocalPath","");
                            bundle.putString("recordduration","");
                            bundle.putInt("allsecord",0);
                            bundle.putString("picUrl","");
                            intent.putExtra("EXTRA", bundle);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            break;
                        }
                    }
                }
            });
        }else {
            finish();
        }
    }




    /**
     * Kept distinct from 0, which the Timer uses for level ticks.
     */
    private final int MSG_GETEXCEPTION = 1000;
    private final int MSG_GETSUCCESS = 1001;
    /**
     * Fallback titles shown when the remote list cannot be loaded. Their ids come from the array
     * position plus one.
     */
    private String[] tips = {"介绍课堂-->介绍自己-->介绍故事概要(引起小朋友兴趣)-->并告诉他故事听两遍",
            "提醒小朋友一遍结束了开始第二遍",
            "老师慢读-->老师解读-->告诉学生听原文",
            "告诉小朋友要跟读(跟读的内容需要老师自己去添加)",
            "告诉小朋友这一小节结束，开始下一节，并进行引导",
            "夸赞",
            "结束语",
            "告诉学生要听两次",
            "拿出一句话解读一下，当原文里没有你想让学生跟读的句子或单词，请自己读出来，让学生跟读",
            "告诉学生整听两遍，然后会跟读，并且会回放",
            "告诉学生课堂结束，并且建议他在听几次，此时去做别的也没关系",
            "跟读之后提醒学生听原文"};
    /**
     * The field names must match the keys in the remote JSON for Gson to fill them. The no-arg
     * constructor serves that deserialization.
     */
    private class TipModel {
        public int id;
        public String title;

        public TipModel() {
        }

        public TipModel(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private List<TipModel> tiplist = new ArrayList<>();

    /**
     * Reads tiplist each time it is drawn, so it shows whichever list the fetch thread or the
     * fallback produced. Rows are reused through the ViewHolder stored in each row's tag.
     */
    private class MyTipListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tiplist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PrepareLessonRecordActivity.this).inflate(R.layout.item_tv, parent, false);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(tiplist.get(position).title);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    private void configTipWindow() {
        View contentView = View.inflate(this, R.layout.pop_preparelesson_record_tip, null);
        // The tip popup is 80% of the screen width and 43.5% of its height. It is focusable, and a
        // transparent background drawable is set.
        int win_width = (int) (ViewUtil.getScreenWidth() * 0.8f);
        int win_height = (int) (ViewUtil.getScreenHeight() * 0.435f);
        mPopupWindow = new PopupWindow(contentView, win_width, win_height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        tiplistView = contentView.findViewById(R.id.listview);
        tiplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a tip copies its title into the name field, which becomes volumeName on
                // save.
                edt_name.setText(tiplist.get(position).title);
                mPopupWindow.dismiss();
            }
        });
    }

    private CustomizedSeekBar mSeekBar;
    private PopupWindow pw_playbackVolume;
    private MediaPlayerHelper mediaPlayerHelper;
    private ImageView iv_control;
    private void configPlayWindow(){
        View contentView = View.inflate(this, R.layout.window_record_playback, null);
        // The playback popup is 93.6% of the screen width and 13.5% of its height.
        int win_width = (int) (ViewUtil.getScreenWidth() * 0.936f);
        int win_height = (int) (ViewUtil.getScreenHeight() * 0.135f);
        pw_playbackVolume = new PopupWindow(contentView, win_width, win_height);
        pw_playbackVolume.setFocusable(true);
        pw_playbackVolume.setOutsideTouchable(false);
        pw_playbackVolume.setBackgroundDrawable(new ColorDrawable(0x00000000));
        iv_control = contentView.findViewById(R.id.iv_control);
        mSeekBar = contentView.findViewById(R.id.seekbar);
        contentView.setBackgroundDrawable(createWindowBackground());
        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playStatus is kept current by onEvent, so this button pauses or resumes based on
                // what the helper last reported.
                if (playStatus == PlayingVolumeModel.PlayStatus.Playing){
                    mediaPlayerHelper.pause();
                    playStatus = PlayingVolumeModel.PlayStatus.Pause;
                    iv_control.setImageResource(R.drawable.ic_pw_play);
                }else {
                    mediaPlayerHelper.restart();
                    playStatus = PlayingVolumeModel.PlayStatus.Playing;
                    iv_control.setImageResource(R.drawable.ic_pw_pause);
                }
            }
        });

        mSeekBar = contentView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekChangeListener(new CustomizedSeekBar.OnSeekChangeListener() {
            @Override
            public void onTraking(int progress) {
                // While the thumb is dragged, onEvent stops overwriting the progress. The seek
                // happens only on release.
                isTracking = true;
            }

            @Override
            public void onStopTracking(int progress) {
                isTracking = false;
                mediaPlayerHelper.seekTo(progress);
            }
        });

        pw_playbackVolume.setAnimationStyle(R.style.animation_tipdialog);
        pw_playbackVolume.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mediaPlayerHelper.stop();
                // The icon is reset to pause because the next time the popup opens, playback
                // starts immediately.
                iv_control.setImageResource(R.drawable.ic_pw_pause);
                backgroundAlpha(PrepareLessonRecordActivity.this,1f);
            }
        });
    }

    private Drawable createWindowBackground(){
        GradientDrawable backgroud = new GradientDrawable();
        // The corner radius of 10 is in pixels.
        backgroud.setCornerRadius(10);
        backgroud.setGradientType(GradientDrawable.RECTANGLE);
        backgroud.setColor(Color.WHITE);
        return backgroud;
    }

    /**
     * Both fields are written and read only on the UI thread: by the popup listeners and by the
     * runnables that onEvent posts.
     */
    public boolean isTracking = false;
    public PlayingVolumeModel.PlayStatus playStatus = PlayingVolumeModel.PlayStatus.Playing;
    /**
     * EventBus calls this for every posted PlayingVolumeModel, possibly on the poster's thread, so
     * all view work is moved onto the UI thread. The maximum is set before the progress so the
     * progress falls within range.
     */
    public void onEvent(final PlayingVolumeModel playingVolumeModel){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setMax(playingVolumeModel.max);
                playStatus = playingVolumeModel.playStatus;
                if (!isTracking){
                    mSeekBar.setProgress(playingVolumeModel.currentProgress);
                }
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window and sets the dim flag. It is called with 0.5
     * when the playback popup opens and with 1 when it closes.
     */
    private void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Converts the chronometer text back to seconds. "1:02:03" (7 characters) gives 3600 + 120 + 3
     * = 3723, and "02:15" (5 characters) gives 135. Text of any other length, such as "10:00:00",
     * returns 0.
     */
    public static int getChronometerSeconds(Chronometer cmt) {
        int totalss = 0;
        String hs = cmt.getText().toString();
        if (hs.length() == 7) {
            String[] split = hs.split(":");
            //时
            String hour = split[0];
            int hour1 = Integer.parseInt(hour);
            //带单位的时
            int Hours = hour1 * 3600;

            //分
            String minus = split[1];
            //分钟-->秒
            int minus1 = Integer.parseInt(minus);
            int Mins = minus1 * 60;
            //秒
            int intss = Integer.parseInt(split[2]);
            //总共的秒数
            totalss = Hours + Mins + intss;
        } else if (hs.length() == 5) {
            String[] split = hs.split(":");
            //分
            String minus = split[0];
            //分钟-->秒
            int minus1 = Integer.parseInt(minus);
            int Mins = minus1 * 60;
            //秒
            int intss = Integer.parseInt(split[1]);
            //总共的秒数
            totalss = Mins + intss;
        }

        return totalss;

    }
}
