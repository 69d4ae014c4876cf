/*
 * Records microphone audio to a timestamped mp3 file through AudioRecordHelper while VoiceLineView
 * shows the live volume, then lets the user play the take back in a popup, delete it, or hand its
 * path back to the caller as an RESULT_OK result carrying an "EXTRA" bundle. Two fields drive
 * everything: tempFile holds the current take and whether it has been returned, and isRecord tells
 * whether a take is in progress. Button handlers read these fields, then call setCurrentStatus to
 * switch between three screen states. Playback progress arrives as PlayingVolumeModel events on
 * EventBus between the register call in onCreate and the unregister call in onDestroy. A take that
 * was never returned is deleted in onDestroy, so leaving the screen discards it.
 */
package com.zenritec.chatui.audioTest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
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
import com.zenritec.chatui.me.bookstack.record.CustomizedSeekBar;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.me.bookstack.record.PlayingVolumeModel;
import com.zenritec.chatui.me.bookstack.record.VoiceLineView;
import com.zenritec.chatui.utils.AudioRecordHelper;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.view.TipDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every tap on the activity's own views comes to onClick and is dispatched by view id; the popup's
 * play/pause button and seek bar have their own listeners set in configPlayWindow.
 */
public class VolumeRecordActivity extends BaseActivity implements View.OnClickListener {

    private VoiceLineView voiceLineView;
    /**
     * True only between startRecord and stopRecord; it decides what the record button does and
     * whether urge asks before leaving.
     */
    private boolean isRecord = false;
    private MediaPlayerHelper mediaPlayerHelper;
    private PopupWindow pw_playbackVolume;
    private ImageView iv_control;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    /**
     * Null means no take exists; otherwise it is the latest take, which stays here after recording
     * stops so it can be played, saved or deleted.
     */
    private TempFile tempFile = null;
    private LinearLayout ll_extraTools, ll_extraToolsSign;
    private CustomizedSeekBar mSeekBar;
    private TextView tv_save;
    private TextView tv_localsidebar_curposition;
    private Chronometer chronometer;
    private ImageView iv_record;
    private TextView tv_recordSign;

    private AudioRecordHelper audioRecordHelper;

    /**
     * Status 0 is no take, 1 is recording, and 2 is a stopped take with play, delete and save
     * shown; any other value changes nothing. It only updates views and does not start or stop
     * recording itself.
     */
    private void setCurrentStatus(int status) {
        switch (status) {
            case 0:
                ll_extraTools.setVisibility(View.INVISIBLE);
                ll_extraToolsSign.setVisibility(View.INVISIBLE);
                iv_record.setImageResource(R.drawable.ic_start_record);
                tv_recordSign.setText("开始录音");
                chronometer.setVisibility(View.INVISIBLE);
                tv_localsidebar_curposition.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.INVISIBLE);
                break;
            case 1:

                ll_extraTools.setVisibility(View.INVISIBLE);
                ll_extraToolsSign.setVisibility(View.INVISIBLE);
                iv_record.setImageResource(R.drawable.ic_breakdown);
                tv_recordSign.setText("停止录音");
                tv_save.setVisibility(View.INVISIBLE);
                tv_localsidebar_curposition.setVisibility(View.INVISIBLE);
                chronometer.setVisibility(View.VISIBLE);
                // The timer is stopped and its base moved to now before starting, so each new take
                // counts from zero rather than continuing the last count.
                chronometer.stop();
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();

                break;
            case 2:
                ll_extraTools.setVisibility(View.VISIBLE);
                ll_extraToolsSign.setVisibility(View.VISIBLE);
                // The timer keeps its last value but is hidden, and the tools row becomes visible
                // for the finished take.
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
     * Must run before setCurrentStatus, which uses the views found here, and before any button can
     * open the title dialog created here.
     */
    private void initView() {
        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLine);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setFormat("%s");
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        findViewById(R.id.iv_localsidebar_back).setOnClickListener(this);
        findViewById(R.id.iv_urge).setOnClickListener(this);
        tv_localsidebar_curposition = (TextView) findViewById(R.id.tv_localsidebar_curposition);
        ll_extraTools = (LinearLayout) findViewById(R.id.ll_extraTools);
        ll_extraToolsSign = (LinearLayout) findViewById(R.id.ll_extraToolsSign);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        iv_record.setOnClickListener(this);
        tv_recordSign = (TextView) findViewById(R.id.tv_record);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);

        inputTxtDialog = new InputTxtDialog(VolumeRecordActivity.this);
        inputTxtDialog.setTitle("标题");

        inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            public void onClickAction(int label, String input) {
                // Label 1 confirms: a non-empty title returns volumeName and recordLocalPath and
                // closes the screen, while an empty title only shows a toast and keeps the dialog
                // open. Any other label just hides the dialog.
                if (label == 1) {
                    if (!TextUtils.isEmpty(input)) {
                        inputTxtDialog.hide();
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("volumeName", input);
                        // The dialog is only shown from save paths that have already checked that
                        // tempFile is not null.
                        bundle.putString("recordLocalPath", tempFile.file.getAbsolutePath());
                        data.putExtra("EXTRA", bundle);
                        // Marked saved before finish so that onDestroy keeps the file instead of
                        // deleting it.
                        tempFile.hasBennSaved = true;
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入文件名", Toast.LENGTH_SHORT);
                    }
                } else {
                    inputTxtDialog.hide();
                }
            }

            public void onDismissAction() {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_record);
        AutoLayoutConifg.getInstance().init(this);
        // Posted before this activity registers with EventBus at the end of onCreate, so this
        // instance is not yet a subscriber when it goes out.
        EventBus.getDefault().post(new MusicPlayConflictEvent());
        configSideBar("录音", "返回");
        initView();
        configPlayWindow();
        setCurrentStatus(0);

        // Completion of playback only closes the popup; its dismiss listener then stops the player
        // and removes the dimming.
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        mediaPlayerHelper.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (pw_playbackVolume.isShowing()) {
                    pw_playbackVolume.dismiss();
                }
            }
        });

        audioRecordHelper = new AudioRecordHelper();
        audioRecordHelper.setOnRecordCallBack(new AudioRecordHelper.OnRecordCallBack() {
            // Both callbacks post their work with runOnUiThread before touching views. true shows
            // a loading indicator that cannot be cancelled, and false ends it.
            public void onTranscode(final boolean isTranscode) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isTranscode){
                            loadingNoCancel("音频转码中");
                        }else{
                            endLoading();
                        }
                    }
                });
            }

            public void onRecording(final double v) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The level is truncated to an int before display, so 42.7 becomes 42.
                        VolumeRecordActivity.this.voiceLineView.setVolume((int) v);
                        System.out.println((int) v + "分贝");
                    }
                });
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon and iv_urge share one path, the same one the hardware back key takes.
        switch (v.getId()) {
            case R.id.iv_localsidebar_back:
            case R.id.iv_urge:
                urge();
                break;
            case R.id.iv_record:

                // While recording, a tap stops and shows the finished take (status 2). When idle,
                // it starts at once if there is no take or the last one was returned; otherwise it
                // asks first, because startRecord would replace tempFile.
                if (isRecord) {
                    stopRecord();
                    setCurrentStatus(2);
                } else {
                    if (tempFile == null) {
                        startRecord();
                        setCurrentStatus(1);
                    } else {
                        if (tempFile.hasBennSaved) {
                            startRecord();
                            setCurrentStatus(1);
                        } else {

                            showExtraTip("继续", "保存", "上一个录制的音频未保存，是否继续录制新的音频,继续将删除上一个音频", new TipDialog.onActionClickListener() {
                                public void onClickAction(int label) {
                                    switch (label) {
                                        case 0:
                                            // 继续 deletes the unreturned take and clears tempFile
                                            // before startRecord creates the next file.
                                            tempFile.file.delete();
                                            tempFile = null;
                                            startRecord();
                                            setCurrentStatus(1);
                                            break;
                                        // Label 1 is "保存": it follows the same branches as
                                        // tv_save, returning the launching intent with EXTRA when
                                        // noFinishTip is set and otherwise asking for a title.
                                        case 1:
                                            if (getIntent().getBooleanExtra("noFinishTip", false)) {
                                                Intent data = getIntent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("recordLocalPath", tempFile.file.getAbsolutePath());

                                                int missonCmdModel = getIntent().getIntExtra("MissonCmdModel", -1);
                                                if (missonCmdModel != -1) {
                                                    bundle.putInt("MissonCmdModel", missonCmdModel);
                                                }

                                                data.putExtra("EXTRA", bundle);
                                                tempFile.hasBennSaved = true;
                                                setResult(Activity.RESULT_OK, data);
                                                finish();
                                            } else {
                                                inputTxtDialog.show();
                                            }
                                            break;
                                    }
                                }

                                public void onDismissAction() {

                                }
                            });


                        }
                    }
                }

                break;
            case R.id.iv_play:

                // Plays the current take from the start, shows the popup centred and dims the
                // screen to half opacity; dismissing the popup undoes the dimming.
                if (tempFile != null) {
                    mediaPlayerHelper.play(tempFile.file.getAbsolutePath());
                    pw_playbackVolume.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    backgroundAlpha(this, 0.5f);
                } else {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "当前没有能回放的音频", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.iv_delete:
                if (tempFile == null) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "当前没有需要删除的音频", Toast.LENGTH_SHORT);
                } else {
                    showExtraTip("取消", "确定", "确定删除该音频文件吗？", new TipDialog.onActionClickListener() {
                        public void onDismissAction() {

                        }

                        // Only label 1 deletes; the file is removed at once and the screen goes
                        // back to status 0.
                        public void onClickAction(int label) {
                            switch (label) {
                                case 1:
                                    tempFile.file.delete();
                                    tempFile = null;
                                    setCurrentStatus(0);
                                    break;
                            }
                        }
                    });
                }

                break;
            case R.id.tv_save:
                // Three outcomes: no take gives a toast, a take already returned gives a different
                // toast, and otherwise the take is returned directly or a title is asked for,
                // depending on noFinishTip.
                if (tempFile == null) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "当前没有需要保存的文件", Toast.LENGTH_SHORT);
                } else {
                    if (tempFile.hasBennSaved) {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "文件已经保存", Toast.LENGTH_SHORT);
                    } else {
                        if (getIntent().getBooleanExtra("noFinishTip", false)) {
                            // The launching intent is reused as the result here, so its extras go
                            // back along with EXTRA, as the dialog's 保存 above does.
                            Intent data = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putString("recordLocalPath", tempFile.file.getAbsolutePath());

                            // -1 marks the extra as absent, so it is copied only when present; a
                            // real value of -1 would not be passed on.
                            int missonCmdModel = getIntent().getIntExtra("MissonCmdModel", -1);
                            if (missonCmdModel != -1) {
                                bundle.putInt("MissonCmdModel", missonCmdModel);
                            }

                            data.putExtra("EXTRA", bundle);
                            tempFile.hasBennSaved = true;
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            inputTxtDialog.show();
                        }
                    }
                }

                break;
        }

    }

    private String path;
    private InputTxtDialog inputTxtDialog;

    /**
     * Uses savePath from the intent, or QuasaraPalRecord on external storage when it is absent or
     * empty. mkdir() creates only the last directory, so its parent must already exist.
     */
    private void initMediaRecorder() {

        path = getIntent().getStringExtra("savePath");

        if (path == null || TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QuasaraPalRecord"; // 录音存放的地址
        }

        File f = new File(path);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdir();
        }
        // The file name has one-second resolution, for example
        // "QuasaraPalRecord-<yyyy_MM_dd_HH_mm_ss>.mp3". The new TempFile always starts unsaved.
        tempFile = new TempFile(new File(f, new StringBuilder().append("QuasaraPalRecord-").append(simpleDateFormat.format(new Date())).append(".mp3").toString()));
    }

    /**
     * initMediaRecorder has to run first because it creates the TempFile whose path the helper
     * writes to. The old tempFile reference is replaced without deleting its file, so callers only
     * reach this point with no take, a returned take, or one they just deleted.
     */
    private void startRecord() {
        initMediaRecorder();
        isRecord = true;
        audioRecordHelper.startRecord(tempFile.file.getAbsolutePath());
        voiceLineView.start();
    }

    /**
     * tempFile is kept, so the stopped take stays on disk for playback, save or delete.
     */
    private void stopRecord() {

        isRecord = false;
        audioRecordHelper.stopRecord();
        voiceLineView.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through urge, so leaving during a recording or with an unsaved
        // take always asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            urge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any take not returned is deleted here, which is how both exit prompts in urge discard the
     * file. After that the player and recorder helpers are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (tempFile != null) {
            if (!tempFile.hasBennSaved) {
                tempFile.file.delete();
            }
        }
        mediaPlayerHelper.release();
        audioRecordHelper.release();
    }

    /**
     * While recording, confirming stops and closes. When idle, an unreturned take needs
     * confirmation, and a returned take or no take closes at once. Deletion is left to onDestroy.
     */
    private void urge() {
        if (isRecord) {
            showExtraTip("取消", "确定", "音频录制中,是否退出?", new TipDialog.onActionClickListener() {
                public void onDismissAction() {

                }

                public void onClickAction(int label) {
                    switch (label) {
                        case 1:
                            stopRecord();
                            finish();
                            break;
                    }
                }
            });
        } else {
            if (tempFile != null) {

                if (tempFile.hasBennSaved) {
                    finish();
                } else {
                    showExtraTip("取消", "确定", "音频文件未保存,退出该文件将被删除?", new TipDialog.onActionClickListener() {
                        public void onDismissAction() {

                        }

                        public void onClickAction(int label) {
                            switch (label) {
                                case 1:
                                    finish();
                                    break;
                            }
                        }
                    });

                }
            } else {
                finish();
            }
        }
    }

    private void configPlayWindow() {

        View contentView = View.inflate(VolumeRecordActivity.this, R.layout.window_record_playback, null);
        // Sizes come from screen fractions truncated to int: a 1080 by 1920 screen gives 1080 *
        // 0.936 = 1010.88, so a width of 1010, and 1920 * 0.135 = 259.2, so a height of 259.
        int win_width = (int) (ViewUtil.getScreenWidth() * 0.936f);
        int win_height = (int) (ViewUtil.getScreenHeight() * 0.135f);
        pw_playbackVolume = new PopupWindow(contentView, win_width, win_height);
        // Focusable, so the popup takes key and touch focus while shown; touches outside it do not
        // dismiss it.
        pw_playbackVolume.setFocusable(true);

        pw_playbackVolume.setOutsideTouchable(false);
        pw_playbackVolume.setBackgroundDrawable(new ColorDrawable(0));
        iv_control = (ImageView) contentView.findViewById(R.id.iv_control);
        mSeekBar = (CustomizedSeekBar) contentView.findViewById(R.id.seek_progress);
        contentView.setBackgroundDrawable(createWindowBackground());
        iv_control.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice uses playStatus, which onEvent also overwrites from the helper's
                // progress events, so the button follows the player's reported state as well as
                // taps.
                if (playStatus == PlayingVolumeModel.PlayStatus.Playing) { // 如果当前为播放状态，变为暂停
                    mediaPlayerHelper.pause();
                    playStatus = PlayingVolumeModel.PlayStatus.Pause;
                    iv_control.setImageResource(R.drawable.ic_pw_play);
                } else { // 如果当前为暂停状态，变为播放
                    mediaPlayerHelper.restart();
                    playStatus = PlayingVolumeModel.PlayStatus.Playing;
                    iv_control.setImageResource(R.drawable.ic_pw_pause);
                }
            }
        });

        mSeekBar = (CustomizedSeekBar) contentView.findViewById(R.id.seek_progress);
        mSeekBar.setOnSeekChangeListener(new CustomizedSeekBar.OnSeekChangeListener() {
            // While the thumb is dragged, isTracking stops onEvent from moving it; the player
            // seeks only once, on release.
            public void onTraking(int progress) {
                isTracking = true;
            }

            public void onStopTracking(int progress) {
                isTracking = false;
                mediaPlayerHelper.seekTo(progress);
            }
        });

        pw_playbackVolume.setAnimationStyle(R.style.animation_tipdialog);

        // Runs on every dismissal, including the one from playback completion. It stops the
        // player, resets the icon to pause to match the next play, and restores full opacity.
        pw_playbackVolume.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                mediaPlayerHelper.stop();
                iv_control.setImageResource(R.drawable.ic_pw_pause);
                backgroundAlpha(VolumeRecordActivity.this, 1.0f);
            }
        });

    }

    /**
     * A solid white fill with corners rounded by 10 pixels; with a single colour set, the gradient
     * type makes no visible difference.
     */
    private Drawable createWindowBackground() {
        GradientDrawable backgroud = new GradientDrawable();
        backgroud.setCornerRadius(10);
        backgroud.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backgroud.setColor(0xFFFFFFFF);

        return backgroud;
    }

    /**
     * Public and written only on the UI thread by the seek bar listener; it is read inside
     * onEvent's posted runnable.
     */
    public boolean isTracking = false; // 记录正在拖动进度条，就不更新进度

    /**
     * Starts as Playing because each play begins playback immediately; it is then updated by taps
     * and by incoming events.
     */
    public PlayingVolumeModel.PlayStatus playStatus = PlayingVolumeModel.PlayStatus.Playing;

    /**
     * EventBus calls this by its method name for each PlayingVolumeModel, possibly off the UI
     * thread, so the view updates are posted. Max is refreshed on every event, while progress is
     * skipped during a drag so the thumb does not jump under the finger.
     */
    public void onEvent(final PlayingVolumeModel playingVolumeModel) {
        runOnUiThread(new Runnable() {
            public void run() {

                mSeekBar.setMax(playingVolumeModel.max);
                playStatus = playingVolumeModel.playStatus;
                if (!isTracking) {
                    mSeekBar.setProgress(playingVolumeModel.currentProgress);
                }

            }
        });
    }

    /**
     * 设置屏幕的背景透明度
     *
     * @param mActivity
     * @param bgAlpha
     */
    private void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // bgAlpha为0到1.0f ， 1为完全不透明，0为完全透明
        lp.alpha = bgAlpha;
        // The dim flag is added on every call and setAttributes then applies the alpha: 0.5 when
        // the popup opens, and 1.0 when it is dismissed.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Pairs a take's file with whether it has been returned to the caller. The flag is set only
     * just before setResult and finish, and it decides whether urge and the record button prompt
     * and whether onDestroy deletes the file.
     */
    public class TempFile {
        File file;
        boolean hasBennSaved = false;

        public TempFile(File file) {
            this.file = file;
        }

    }


}
