/*
 * Records microphone audio to a timestamped file, shows a live level meter and elapsed time, and
 * lets the user play back, delete or save the take before returning its path to the calling screen
 * through setResult. The record button toggles startRecord and stopRecord, and setCurrentStatus
 * switches the layout between idle, recording and stopped-with-a-take. The tempFile field holds
 * the current take: initMediaRecorder creates it, a failed prepare or a delete clears it, a save
 * marks it, and onDestroy deletes it if it was never saved. Playback runs through the shared
 * MediaPlayerHelper inside a popup window, whose seek bar is fed by PlayingVolumeModel events from
 * EventBus. onCreate must build the views and the popup before calling setCurrentStatus(0),
 * because that method touches those views.
 */
package com.zenritec.chatui.me.bookstack.record;

import android.app.Activity;
import android.content.Intent;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.event.MusicPlayConflictEvent;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.view.TipDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VolumeRecordActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Level display, fed by mHandler every 100 ms while a recording runs.
     */
    private VoiceLineView voiceLineView;
    private MediaRecorder mMediaRecorder;
    /**
     * True only between a successful start and a stop; onClick and urge branch on it. startRecord
     * leaves it false when prepare fails, so setCurrentStatus(isRecord ? 1 : 0) falls back to the
     * idle layout.
     */
    private boolean isRecord = false;
    private Chronometer chronometer;
    private TextView tv_save;
    private TextView tv_localsidebar_curposition;
    private LinearLayout ll_extraTools,ll_extraToolsSign;
    private ImageView iv_record;
    private InputTxtDialog inputTxtDialog;
    /**
     * Turns the recording start time into the second-resolution stamp that forms the file name.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    /**
     * The current take. It is null when nothing has been recorded, after a delete, or when prepare
     * failed.
     */
    private TempFile tempFile = null;
    private Timer timer;
    private TextView tv_recordSign;
    private ImageView iv_control;// 播放窗口的播放暂停按钮
    private CustomizedSeekBar mSeekBar;// 播放窗口的seekbar
    private PopupWindow pw_playbackVolume;
    /**
     * While true, onEvent skips setProgress so incoming playback updates do not pull the thumb
     * back during a drag.
     */
    public boolean isTracking = false;//seekbar是否被拖动
    /**
     * Changed both by the play/pause button and by onEvent. It starts as Playing to match the
     * pause icon shown when the popup opens.
     */
    public PlayingVolumeModel.PlayStatus playStatus = PlayingVolumeModel.PlayStatus.Playing;

    private MediaPlayerHelper mediaPlayerHelper;

    /**
     * Pairs a recorded file with a flag telling whether it was handed back to the caller; that
     * flag decides whether the exit, record and onDestroy paths keep or delete the file.
     */
    public class TempFile{
        public TempFile(File file){
            this.file = file;
        }
        File file;
        /**
         * Set just before setResult and finish, so onDestroy keeps the file instead of deleting
         * it.
         */
        boolean hasBennSaved = false;
    }

    /**
     * Status 0 is idle, 1 is recording and 2 is stopped with a take. Any other value changes
     * nothing.
     */
    private void setCurrentStatus(int status){
        switch (status){
            case 0://初始状态
                ll_extraTools.setVisibility(View.INVISIBLE);
                ll_extraToolsSign.setVisibility(View.INVISIBLE);
                iv_record.setImageResource(R.drawable.ic_start_record);
                tv_recordSign.setText("开始录音");
                chronometer.setVisibility(View.INVISIBLE);
                tv_localsidebar_curposition.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.INVISIBLE);
                break;
            case 1://录音状态
                ll_extraTools.setVisibility(View.INVISIBLE);
                ll_extraToolsSign.setVisibility(View.INVISIBLE);

                iv_record.setImageResource(R.drawable.ic_breakdown);
                tv_recordSign.setText("停止录音");

                tv_save.setVisibility(View.INVISIBLE);
                tv_localsidebar_curposition.setVisibility(View.INVISIBLE);

                chronometer.setVisibility(View.VISIBLE);
                // The chronometer is stopped and its base reset to now, so each new take counts
                // from 00:00 rather than continuing the previous count.
                chronometer.stop();
                chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
                chronometer.start();
                break;
            case 2://暂停状态
                ll_extraTools.setVisibility(View.VISIBLE);
                ll_extraToolsSign.setVisibility(View.VISIBLE);
                // Freezes the count before the chronometer is hidden; save, trash and playback
                // become visible for the finished take.
                chronometer.stop();

                iv_record.setImageResource(R.drawable.ic_start_record);
                tv_recordSign.setText("开始录音");

                chronometer.setVisibility(View.INVISIBLE);
                tv_save.setVisibility(View.VISIBLE);
                tv_localsidebar_curposition.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void initView() {
        voiceLineView = (VoiceLineView) findViewById(R.id.voice_line);
        chronometer = (Chronometer) findViewById(com.domain.R.id_2.chronometer);
        // The format "%s" shows only the chronometer's default elapsed text, such as 01:23.
        chronometer.setFormat("%s");
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        findViewById(R.id.iv_urge).setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);

        tv_localsidebar_curposition = (TextView)findViewById(R.id.tv_localsidebar_curposition);
        ll_extraTools = (LinearLayout)findViewById(R.id.ll_extraTools);
        ll_extraToolsSign = (LinearLayout)findViewById(R.id.ll_extraToolsSign);
        iv_record = (ImageView)findViewById(R.id.iv_record);

        iv_record.setOnClickListener(this);
        tv_recordSign = (TextView)findViewById(R.id.tv_recordSign);

        findViewById(R.id.iv_trash).setOnClickListener(this);
        findViewById(R.id.iv_playback).setOnClickListener(this);//播放最近录制的音频

        // Naming dialog used when the caller did not ask for direct return. Label 1 confirms; any
        // other label just hides the dialog.
        inputTxtDialog = new InputTxtDialog(this);
        inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int label,String txt) {
                switch (label) {
                    case 1://保存音频
                        // An empty name is rejected and the dialog stays open.
                        if(TextUtils.isEmpty(txt)){
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"请输入文件名",Toast.LENGTH_SHORT);
                        }else{
                            inputTxtDialog.hide();
                            // Returns the chosen name and the absolute file path in a bundle
                            // stored under the "EXTRA" key.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("volumeName",txt);
                            bundle.putString("recordLocalPath",tempFile.file.getAbsolutePath());
                            intent.putExtra("EXTRA",bundle);
                            tempFile.hasBennSaved = true;
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                        break;
                    default:
                        inputTxtDialog.hide();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_record);
        AutoLayoutConifg.getInstance().init(this);
        // Tells other MusicPlayConflictEvent subscribers that this screen has opened.
        EventBus.getDefault().post(new MusicPlayConflictEvent());
        configSideBar("录音","返回");
        initView();
        configPlayWindow();
        setCurrentStatus(0);
        // The helper is a shared singleton, so its completion listener is replaced here for as
        // long as this screen uses it.
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        mediaPlayerHelper.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Dismissing the popup runs its dismiss listener, which stops playback and
                // restores the window alpha.
                if(pw_playbackVolume.isShowing()){
                    pw_playbackVolume.dismiss();//播放完毕自动取消弹窗
                }
            }
        });
        // One recorder is reused for every take; initMediaRecorder resets it before each use, and
        // onDestroy releases it.
        mMediaRecorder = new MediaRecorder();
        // Registration enables onEvent(PlayingVolumeModel) for playback progress.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both back buttons share the exit confirmation logic in urge.
            case R.id.iv_return://本地点击返回，标题栏点击返回
            case R.id.iv_urge:
                urge();
                break;
            case R.id.tv_save://点击保存录音，需要弹出保存的dialog
                // Save needs an existing take that has not been returned yet.
                if(tempFile == null){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"当前没有需要保存的文件",Toast.LENGTH_SHORT);
                    return;
                }
                if(tempFile.hasBennSaved){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"文件已经保存",Toast.LENGTH_SHORT);
                    return;
                }
                // With noFinishTip set, naming is skipped and the path is returned at once.
                // MissonCmdModel is passed through only when the caller supplied it; -1 means it
                // was absent.
                if(getIntent().getBooleanExtra("noFinishTip",false)){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("recordLocalPath",tempFile.file.getAbsolutePath());
                    int musscmd = getIntent().getIntExtra("MissonCmdModel",-1);
                    if(musscmd != -1){
                        bundle.putInt("MissonCmdModel",musscmd);
                    }
                    intent.putExtra("EXTRA",bundle);
                    tempFile.hasBennSaved = true;
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    inputTxtDialog.show();//弹出输入文件名的dialog
                }
                break;
            case R.id.iv_playback://点击播放回放
                // Starts playback of the current take and shows the popup centred over the screen,
                // with the window dimmed to alpha 0.5.
                if(tempFile != null){
                    mediaPlayerHelper.play(tempFile.file.getAbsolutePath());
                    pw_playbackVolume.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER,0,0);
                    backgroundAlpha(this,0.5f);//调整透明度
                }else{
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"当前没有能回放的音频",Toast.LENGTH_SHORT);
                    return;
                }
                break;
            case R.id.iv_record://录音、停止录音轮换
                // When not recording there are three paths: no take, a saved take, or an unsaved
                // take that needs the user's confirmation.
                if(isRecord){
                    stopRecord();
                    setCurrentStatus(2);
                }else{
                    if(tempFile == null){
                        startRecord();
                        // The layout follows isRecord, so a failed start shows the idle layout
                        // instead of the recording layout.
                        setCurrentStatus(isRecord ? 1 : 0);
                    }else{
                        if(tempFile.hasBennSaved){
                            startRecord();
                            setCurrentStatus(isRecord ? 1 : 0);
                        }else{
                            // Label 0 discards the unsaved take and records again; label 1 saves
                            // it the same way the save button does.
                            showExtraTip("继续", "保存", "上一个录制的音频未保存，是否继续录制新的音频,继续将删除上一个音频", new TipDialog.onActionClickListener() {

                                @Override
                                public void onDismissAction() {

                                }

                                @Override
                                public void onClickAction(int label) {
                                    switch (label){
                                        case 0: //继续
                                            // The old file is deleted before startRecord replaces
                                            // tempFile with a new one.
                                            tempFile.file.delete();
                                            tempFile = null;
                                            startRecord();
                                            setCurrentStatus(isRecord ? 1 : 0);
                                            break;
                                        case 1: //保存
                                            if(getIntent().getBooleanExtra("noFinishTip",false)){
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("recordLocalPath",tempFile.file.getAbsolutePath());
                                                int musscmd = getIntent().getIntExtra("MissonCmdModel",-1);
                                                if(musscmd != -1){
                                                    bundle.putInt("MissonCmdModel",musscmd);
                                                }
                                                intent.putExtra("EXTRA",bundle);
                                                tempFile.hasBennSaved = true;
                                                setResult(RESULT_OK,intent);
                                                finish();
                                            }else {
                                                inputTxtDialog.show();
                                            }
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.iv_trash://删除按钮
                if(this.tempFile == null){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"当前没有需要删除的音频",Toast.LENGTH_SHORT);
                    return;
                }
                // Only label 1 deletes the file, clears the take and resets the layout to idle.
                showExtraTip("取消", "确定", "确定删除该音频文件吗？", new TipDialog.onActionClickListener() {

                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label) {
                        switch (label){
                            case 0:

                                break;
                            case 1: //点击确定

                                tempFile.file.delete();
                                tempFile = null;
                                setCurrentStatus(0);
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * reset() returns the recorder to its initial state so it can be configured again after an
     * earlier stop. The setters run in the order MediaRecorder requires: source, then output
     * format, then encoder. If prepare throws, the new file is deleted and tempFile is set to
     * null, which is the signal startRecord checks.
     */
    private void initMediaRecorder(){
        mMediaRecorder.reset();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置录音的来源为麦克
        mMediaRecorder.setAudioSamplingRate(16000);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置所录制的声音文件的格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置所录制的声音的编码格式

        // The caller may pick the folder through the savePath extra.
        String savePath = getIntent().getStringExtra("savePath");
        // A null or empty extra falls back to the QuasaraPalRecord folder on external storage.
        if(savePath == null || TextUtils.isEmpty(savePath))
        {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QuasaraPalRecord";
        }
        File dir = new File(savePath);
        //文件夹不存在的话，就创建
        if(!dir.exists() || !dir.isDirectory()){
            // mkdir creates only the last level of the path.
            dir.mkdir();
        }
        // The name is a fixed prefix plus the formatted start time.
        tempFile = new TempFile(new File(dir, "QuasaraPalRecord-" + simpleDateFormat.format(new Date()) + ".mp3"));
        mMediaRecorder.setOutputFile(tempFile.file.getAbsolutePath());
        // 10 × 60 × 1000 = 600000 ms, which is ten minutes.
        mMediaRecorder.setMaxDuration(10 * 60 * 1000); //最大录制时长是10分钟
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            tempFile.file.delete();
            tempFile = null;
        }
    }

    /**
     * Uses a null tempFile after initMediaRecorder as the failure signal. Only a successful
     * prepare goes on to start recording, level polling and the animation.
     */
    private void startRecord() {
        initMediaRecorder();
        if(tempFile == null){
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"录音启动失败",Toast.LENGTH_SHORT);
            return;
        }
        isRecord = true;
        mMediaRecorder.start();// 开始录音
        obtainDecibel();
        voiceLineView.start();
    }

    /**
     * Clears the flag, finalises the file and stops the 100 ms level polling and the animation.
     */
    private void stopRecord() {
        isRecord = false;
        mMediaRecorder.stop();// 停止录音
        stopObtainDecibel();
        voiceLineView.stop();
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the activity. It converts the peak amplitude to a level as 20·log10(amplitude / 100). For
     * example, an amplitude of 10000 gives a ratio of 100, which is 40; an amplitude of 32767
     * gives about 50; an amplitude of 100 or less gives 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy the recorder is null, so late ticks are ignored.
            if(mMediaRecorder == null)return;
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / 100;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = (20 * Math.log10(ratio));
            }
            voiceLineView.setVolume((int)db);
        }
    };

    /**
     * The Timer thread only posts messages. The recorder read and the view update run in mHandler,
     * on its looper. The first tick is immediate and later ones come every 100 ms.
     */
    private void obtainDecibel() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 100);
    }

    private void stopObtainDecibel() {
        // cancel stops future ticks; messages already queued are still handled, and mHandler's
        // null check covers the destroyed case.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same confirmation path as the on-screen back buttons and
        // is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            urge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // An unsaved take is deleted here, so each exit path that only calls finish ends up
        // discarding it. Setting the recorder to null makes any pending level message return
        // early.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(tempFile != null){
            if(!tempFile.hasBennSaved){//没有保存
                tempFile.file.delete();//删除音频文件
            }
        }
        mediaPlayerHelper.release();
        stopObtainDecibel();
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * While recording, asks before stopping and leaving. With an unsaved take, warns that it will
     * be deleted. Otherwise it finishes at once.
     */
    private void urge(){
        if(isRecord){//正在录音
            showExtraTip("取消", "确定", "音频录制中,是否退出?", new TipDialog.onActionClickListener() {

                @Override
                public void onDismissAction() {

                }

                @Override
                public void onClickAction(int label) {
                    switch (label){
                        case 0:

                            break;
                        case 1: //点击确定

                            // Stopping first finalises the file; it is still unsaved, so onDestroy
                            // then deletes it.
                            stopRecord();
                            finish();
                            break;
                    }
                }
            });
        }else{
            if(tempFile != null){
                if(!tempFile.hasBennSaved){//已经录制了音频
                    showExtraTip("取消", "确定", "音频文件未保存,退出该文件将被删除?", new TipDialog.onActionClickListener() {

                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int label) {
                            switch (label){
                                case 0:
                                    break;
                                case 1: //点击确定
                                    finish();
                                    break;
                            }
                        }
                    });
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }
    }


    /**
     * The popup is 93.6% of screen width and 13.5% of screen height; on a 1080×1920 screen that is
     * 1010×259 pixels. Being focusable lets it take key input while it is shown.
     */
    private void configPlayWindow(){
        View contentView = View.inflate(this, R.layout.window_record_playback,null);
        int win_width = (int) (ViewUtil.getScreenWidth()*0.936f);
        int win_height = (int) (ViewUtil.getScreenHeight()*0.135f);
        pw_playbackVolume = new PopupWindow(contentView,win_width,win_height);
        pw_playbackVolume.setFocusable(true);
        pw_playbackVolume.setOutsideTouchable(false);
        pw_playbackVolume.setBackgroundDrawable(new ColorDrawable(0));
        iv_control = (ImageView) contentView.findViewById(R.id.iv_control);
        mSeekBar = (CustomizedSeekBar) contentView.findViewById(R.id.seekbar);
        contentView.setBackgroundDrawable(createWindowBackground());
        iv_control.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between pause and restart and swaps the icon to show the next action.
                if(playStatus == PlayingVolumeModel.PlayStatus.Playing){
                    mediaPlayerHelper.pause();//暂停播放
                    playStatus = PlayingVolumeModel.PlayStatus.Pause;
                    iv_control.setImageResource(R.drawable.ic_pw_play);
                }else{
                    mediaPlayerHelper.restart();
                    playStatus = PlayingVolumeModel.PlayStatus.Playing;
                    iv_control.setImageResource(R.drawable.ic_pw_pause);
                }
            }
        });
        mSeekBar= (CustomizedSeekBar) contentView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekChangeListener(new CustomizedSeekBar.OnSeekChangeListener() {
            @Override
            public void onTraking(int progress) {
                // Marks a drag in progress so onEvent leaves the thumb alone.
                isTracking = true;
            }
            @Override
            public void onStopTracking(int progress) {
                isTracking = false;
                //seek
                mediaPlayerHelper.seekTo(progress);
            }
        });
        pw_playbackVolume.setAnimationStyle(R.style.animation_tipdialog);//设置动画效果
        // Dismissal stops playback and resets the icon to pause, matching the Playing status that
        // the next playback reports.
        pw_playbackVolume.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //1.停止播放
                mediaPlayerHelper.stop();
                //2.重置播放按钮图标
                iv_control.setImageResource(R.drawable.ic_pw_pause);
                backgroundAlpha(VolumeRecordActivity.this,1.0f);// 设置背景颜色透明度
            }
        });
    }

    private Drawable createWindowBackground(){
        // White rounded rectangle with a 10-pixel corner radius used as the popup's background.
        GradientDrawable backgroud = new GradientDrawable();
        backgroud.setCornerRadius(10);
        backgroud.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backgroud.setColor(0xffffffff);
        return backgroud;
    }


    /**
     * Reached through EventBus's onEvent naming convention and may run on a non-UI thread, so the
     * work is posted with runOnUiThread. It updates the seek bar maximum and the play status every
     * time, and the progress only when the user is not dragging.
     */
    public void onEvent(final PlayingVolumeModel playingVolumeModel){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mSeekBar.setMax(playingVolumeModel.max);
                playStatus = playingVolumeModel.playStatus;
                if(!isTracking){
                    mSeekBar.setProgress(playingVolumeModel.currentProgress);
                }
            }
        });
    }



    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private void backgroundAlpha(Activity mActivity,float bgAlpha) {
        // Sets the whole window's alpha: 0.5 while the playback popup is shown and 1.0 after it is
        // dismissed.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }
}
