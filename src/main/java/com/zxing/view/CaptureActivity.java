/*
 * Runs a camera barcode-scanning screen: the preview surface is opened through CameraManager, and
 * decoding runs in a CaptureActivityHandler that calls back into handleDecode with each result.
 * handleDecode checks the decoded text against a fixed series of prefixes and patterns. The first
 * match decides whether to return a result code to the caller, open another screen, or start an
 * asynchronous join or plan request. Camera and handler are built on resume or surface creation
 * and torn down on pause, while the beep player lives until destroy. Camera permission failures
 * are reported through doFinish, using a launch counter stored in shared preferences.
 */
package com.zxing.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.StudyPlanActivity;
import com.zenritec.chatui.discover.courseOnLine.AddStudentToClass;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.utils.HandlerCode;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.alive.viewcontroller.CourseAliveActivity;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.function.studentPicker.StudentPickerActivity;
import com.velnoro.activity.ISBNActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.util.CameraManager;
import com.zxing.util.CaptureActivityHandler;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Initial the camera
 *
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener,CompoundButton.OnCheckedChangeListener, ViewfinderView.NotGetPermission, HandlerCode.HandlerResult {

    /**
     * Built by initCamera only while null, and quit and nulled in onPause so each resume builds a
     * fresh one; getHandler can therefore return null between a pause and the next camera open.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Tracks whether the preview surface currently exists, so onResume opens the camera directly
     * or waits for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume, so the handler is always built with null formats and
     * character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each resume from the ringer mode; when it is false, no beep is created or
     * played.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Number of earlier launches read from preferences before incrementing, so it is 0 only on the
     * first launch; doFinish branches on it.
     */
    private int tag=0;
    /**
     * Kept in a field only so onDestroy can shut down a plan request that is still running.
     */
    private HandlerCode handlerCode;
    /**
     * Sets up the layout and click listeners, initialises CameraManager with the application, and
     * counts launches; the camera itself is not opened here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_camera);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.close_scan).setOnClickListener(this);
        ((CheckBox)findViewById(R.id.chk)).setOnCheckedChangeListener(this);
        CameraManager.init(getApplication());
        // Reads the stored count and writes back count + 1 with a synchronous commit; for example,
        // a stored 2 gives tag = 2 and stores 3.
        SharedPreferences pre = getSharedPreferences("isFirstLuncher", MODE_PRIVATE);
        tag = pre.getInt("times",0);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("times",tag+1);
        editor.commit();
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setDoFinish(this);
        hasSurface = false;
        getIntent().getIntExtra("flag",1);
        // Sizes the flash checkbox as a square one ninth of the screen width, with margins of
        // 5/144 of the width in integer arithmetic; a 1080-pixel width gives 120 pixels and a
        // margin of 37 (5400 / 144 = 37.5, truncated).
        RelativeLayout.LayoutParams CHKparams = new RelativeLayout.LayoutParams(ViewUtil.getScreenWidth() * 1 / 9,
                ViewUtil.getScreenWidth() * 1 / 9);
        CHKparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = ViewUtil.getScreenWidth() * 5 / 144;
        CHKparams.setMargins(margin, margin, margin, margin);
        findViewById(R.id.chk).setLayoutParams(CHKparams);
    }

    /**
     * Opens the camera when the surface survived the pause; otherwise it registers this activity
     * as the surface callback, and surfaceCreated opens it later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }


        decodeFormats = null;
        characterSet = null;

        // The beep is allowed only in normal ringer mode, so silent and vibrate modes skip it;
        // vibration stays enabled either way.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        // Must follow the playBeep decision, because initBeepSound builds the player only when
        // playBeep is true and no player exists yet.
        initBeepSound();
        vibrate = true;

    }

    /**
     * Stops the decode handler before closing the camera driver, so decoding does not keep working
     * with a closed camera.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();

    }

    /**
     * Releases the plan request helper, if one was started, and the beep player, which is kept
     * across pause and resume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=handlerCode){
            handlerCode.onDestroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Beeps and vibrates, then tests the text in a fixed order where the first match wins and
     * returns; for example, an http link ending in .mp3 never reaches the ISBN or bracket checks.
     */
    public void handleDecode(final Result result, Bitmap barcode) {
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        //扫描的为音频文件
        if (resultString.startsWith("http")&&resultString.endsWith(".mp3")){
            // Hands the audio URL back under "mp3" with result code 1001 and closes the scanner.
            Intent intent = new Intent();
            intent.putExtra("mp3",resultString);
            setResult(1001,intent);
            finish();
            return;
        }
        if (resultString.startsWith("STD2CLASS:")){
            Intent intent = new Intent();
            // replace removes every occurrence of the prefix; "STD2CLASS:AB12" returns "AB12"
            // under "classGradeCode" with result code 1002.
            intent.putExtra("classGradeCode",resultString.replace("STD2CLASS:",""));
            setResult(1002,intent);
            finish();
            return;
        }
        getIntent().getStringExtra("from");
        if (resultString.startsWith("FD_READER_MUSIC:")){
            // replaceAll reads its first argument as a regular expression; this prefix has no
            // metacharacters, so it is removed literally before the rest is passed as MusicBean's
            // second argument.
            MusicBean bean = new MusicBean(null,resultString.replaceAll("FD_READER_MUSIC:", ""),null);
            Intent intent= new Intent(this, TemporaryPlayerActivity.class).putExtra("audio",bean);
            startActivity(intent);
            finish();
            return;
        }
        //班级邀请二维码
        if (resultString.startsWith("FANDOUCLASSGRADES:")){
            // A class invitation needs a non-empty boundmachine; without one, the scanner shows a
            // failure toast and closes.
            if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
                GlobalToast.showFailureToast(this,"请先绑定机器人",Toast.LENGTH_SHORT);
                finish();
                return;
            }
            final String classId  = resultString.replace("FANDOUCLASSGRADES:","");
            // Three outcomes: no current student, or a student without an epalId, both offer the
            // student picker on label 1; otherwise the scanner asks before joining.
            if (QuasaraApplication.curStudent != null){
                if (TextUtils.isEmpty(QuasaraApplication.curStudent.epalId)){
                    showExtraTip("取消","确定","当前学生无绑定机器人,请切换学生后重新扫码加班",new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                        }

                        @Override
                        public void onClickAction(int label) {
                            if(label == 1) {
                                startActivity(new Intent(CaptureActivity.this,StudentPickerActivity.class));
                            }
                        }
                    });
                }else{
                    showExtraTip("取消","确定","是否加入班级？",new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                        }

                        @Override
                        public void onClickAction(int label) {
                            // Label 0 closes the scanner, and label 1 starts the join for the
                            // current student's epalId; on success, doSomething(String) finishes
                            // the activity.
                            switch (label){
                                case 0:
                                    finish();
                                    break;
                                case 1:
                                    AddStudentToClass addStudentToClass = new AddStudentToClass(CaptureActivity.this,CaptureActivity.this);
                                    addStudentToClass.setId(classId);
                                    addStudentToClass.startAdd(QuasaraApplication.curStudent.epalId);
                                    break;
                            }
                        }
                    });
                }
            }else{
                showExtraTip("取消","确定","请选择学生后重新扫码加班",new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label) {
                        if(label == 1) {
                            startActivity(new Intent(CaptureActivity.this,StudentPickerActivity.class));
                        }
                    }
                });
            }

            // Returns without finishing, so the scanner stays open behind the dialog until a
            // dialog action or the join callback closes it.
            return;
        }
        if(resultString.startsWith("FANDOUPLAN:")){
            if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
                GlobalToast.showFailureToast(this,"请先绑定机器人",Toast.LENGTH_SHORT);
                finish();
                return;
            }
            // Replaces full-width commas with ASCII commas so the JSON parses;
            // FANDOUPLAN:{"activeId":3，"planId":7} becomes {"activeId":3,"planId":7}, giving
            // activeId 3 and planId 7.
            if(resultString.contains("，")){
                resultString = resultString.replace("，",",");
            }
            resultString = resultString.replace("FANDOUPLAN:","");
            try {
                JSONObject object = new JSONObject(resultString);
                int activeId = object.getInt("activeId");
                int planId = object.getInt("planId");
                // Flag 1 and both ids are set before requestPlanList; the result arrives later in
                // doSomething(boolean, String, int), which finishes the activity.
                handlerCode = new HandlerCode(this,this,new onFinishActionListener());
                handlerCode.setId(planId,activeId);
                handlerCode.setFlag(1);
                handlerCode.requestPlanList();
            }catch (Exception e){
                // Any failure, whether malformed JSON, a missing key or a non-integer value, shows
                // a data error toast and closes the scanner.
                GlobalToast.showFailureToast(this,"数据异常",Toast.LENGTH_SHORT);
                finish();
            }
            return;
        }
        //扫描到了ISBN
        String isbnFormat = "^(?:ISBN(?:-10)?:? )?(?=[0-9X]{10}$|(?=(?:[0-9]+[- ]){3})[- 0-9X]{13}$)[0-9]{1,5}[- ]?[0-9]+[- ]?[0-9]+[- ]?[0-9X]$";
        // Accepts ten characters such as 030640615X, or 13 characters with three separators such
        // as "ISBN 0-306-40615-2"; a bare 13-digit string matches neither branch and falls through
        // to the bracket check.
        if (resultString.matches(isbnFormat)){
            Intent intent = new Intent(this, ISBNActivity.class);
            intent.putExtra("EXTRA", resultString);
            // The mode sent is auditionMode + 1 when the caller supplied one, otherwise 3; an
            // auditionMode of 0 sends mode 1.
            int audition_mode = getIntent().getIntExtra("auditionMode",-1);
            if (audition_mode!=-1){
                intent.putExtra("mode",audition_mode+1);
            }else {
                intent.putExtra("mode",3);
            }
            startActivity(intent);
            finish();
            return;
        }
        //扫描到了课程二维码
        String[]temp = resultString.split("\\]\\[");
        // Splits on the literal "][": "[abc][Book]" gives ["[abc", "Book]"], and the second
        // element is used as the book name.
        if (temp.length>=2){
            String bookname = temp[1];
            // Removes every remaining "]", so "Book]" becomes "Book".
            if(bookname.contains("]")){
                bookname = bookname.replace("]","");
            }
            if(getIntent().getBooleanExtra("needToCallBack",false)){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("code","qrCode");
                bundle.putString("result",bookname);
                intent.putExtra("data",bundle);
                // The caller receives the book name inside the "data"
                // bundle instead of opening ISBNActivity.
                setResult(RESULT_OK,intent);
            }else{
                Intent intent = new Intent(this, ISBNActivity.class);
                intent.putExtra("EXTRA", bookname);
                int audition_mode = getIntent().getIntExtra("auditionMode",-1);
                if (audition_mode!=-1){
                    // Unlike the ISBN branch, this passes auditionMode unchanged, with a default
                    // of 2.
                    intent.putExtra("mode",audition_mode+0);
                }else {
                    intent.putExtra("mode",2);
                }

                startActivity(intent);
            }
            // Finishes in both branches, so the callback result is delivered, or ISBNActivity is
            // left on top.
            finish();
            return;
        }
        // Reached only when no prefix, ISBN pattern or bracket pair matched.
        GlobalToast.showFailureToast(this,"扫描内容无效");
        finish();
    }

    /**
     * If opening the driver throws, the method returns without a handler, so no decoding starts
     * until a later resume or surface creation succeeds.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // The null check keeps a second surface event from creating a second handler over the same
        // camera.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Guarded by hasSurface so that repeated creation events open the camera only once per surface
     * lifetime.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    /**
     * Clearing the flag makes the next onResume wait for a new surface instead of opening the
     * camera on a destroyed holder.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


    /**
     * Loads the raw beep resource into a prepared player on the music stream, which the hardware
     * volume keys also control while this screen is shown.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {


            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays the beep at one tenth of full volume on both channels.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is dropped, so playBeepSoundAndVibrate skips the
                // sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinds so the next start() plays the beep from the beginning.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };


    /**
     * Switches the torch with the checkbox; any exception from CameraManager shows a simple tip
     * instead of crashing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try{
            CameraManager.get().setFlashLightEnable(isChecked);
        }catch (Exception e){
            showSimpleTip("确定","你的设备不支持摄像头",null);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * On the first launch (tag 0), it requests the camera permission and closes at once; on later
     * launches, it shows a toast and a dialog whose OK button requests the permission again.
     */
    @Override
    public void doFinish() {
        if (tag==0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},123);
            finish();
        }else {
            Toast.makeText(getApplicationContext(), "调用相机未获得权限", Toast.LENGTH_SHORT).show();
            showMessageOKCancel("请进入“设置>安全>权限管理器”找到“凡豆伴”，并开启相机访问权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(CaptureActivity.this, new String[]{Manifest.permission.CAMERA}, 123);
                }
            });
        }

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle("您未给相机授予权限")
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .create()
                .show();
    }

    /**
     * Plan request callback: on success, it broadcasts "lesson_update" and opens the study plan
     * with the new id; either way, the scanner closes.
     */
    @Override
    public void doSomething(boolean isOk, String message, int PlanId) {
        if(isOk){
            GlobalToast.showSuccessToast(this,message,Toast.LENGTH_SHORT);
            sendMessage("lesson_update");
            Intent intent = new Intent(this, StudyPlanActivity.class);
            intent.putExtra("isFromSchedule",false);
            intent.putExtra("newPlanId",PlanId);
            startActivity(intent);
        }else{
            GlobalToast.showFailureToast(this,message,Toast.LENGTH_SHORT);
        }
        finish();

    }

    /**
     * Class join callback: the id is inserted unquoted, so id 42 sends
     * join_lo_classgrade:{"classGradeId":42}; course screen opens only if a current student still
     * exists.
     */
    @Override
    public void doSomething(String classId) {
        sendMessage("join_lo_classgrade:"+"{\"classGradeId\":"+classId+"}");
        GlobalToast.showSuccessToast(this,"添加成功");
        if (QuasaraApplication.curStudent!=null){
            startActivity(new Intent(CaptureActivity.this, CourseAliveActivity.class).putExtra("studentId",QuasaraApplication.curStudent.id).putExtra("epalId",QuasaraApplication.curStudent.epalId));
        }
        finish();
    }
}
