/*
 * Drives a picture-book dubbing screen: the user names a new book or resumes a saved one, records
 * one audio clip per page, then uploads every page image and clip before posting the book's JSON
 * to a server. Button clicks in onClick and worker threads both drive the UI by sending numbered
 * messages to the main-thread handler, which moves between pages, runs the timer and shows result
 * dialogs. The shared mModel holds the page list, current position, save folder and upload state,
 * and is written to NewSoundStoryDBHelper after each page change or upload step. A new book must
 * pass the duplicate-name check in isNameRepeated and be copied into the database by
 * moveImgAndSave2Db before recording can be saved.
 */
package com.zenritec.chatui.soundstory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.NewSoundStoryDBHelper;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.utils.FileUtil;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;
import com.velnoro.view.InputTxtDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要绘本录音界面
 */

public class SoundStoryActivity extends BaseActivity implements View.OnClickListener{
    private ImageView IV_record;
    private ImageView IV_re_record;
    private ImageView IV_save;
    private ImageView IV_pic;
    private ImageView IV_pre;
    private ImageView IV_next;
    private ImageView IV_playrecord;
    private ImageView IV_finish;
    private ImageView IV_playback;
    private TextView TV_title;
    private TextView TV_timing;
    private TextView TV_save;
    private TextView TV_re_record;
    private TextView TV_recordAndPlay;

    private PopupWindow POP_recordplay;
    private RecyclerView RV_list;
    private TextView TV_pop_title;
    private ImageView IV_playback_show;

    /**
     * Created on the first startRecord and reused after that; released and set to null only in
     * onDestroy.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Seconds elapsed in the current recording; handler message 0 adds one each tick and sets the
     * timer label from it.
     */
    private int timing;
    /**
     * True from the moment recording starts until the page is saved or the user leaves it; IV_next
     * and IV_pre branch on it.
     */
    private boolean isRecord;
    /**
     * Set by uploadFile and cleared by the upload callback or an error; the uploaddata worker
     * thread polls it, hence volatile.
     */
    private volatile boolean isUploading;
    /**
     * Start time of the current file upload, used by uploaddata for its 10-second timeout.
     */
    private long startUploadMp3Tik;
    /**
     * Remote address of the last successfully uploaded file; an empty string means it failed or is
     * not finished.
     */
    private String uploadingFileUri;
    /**
     * Replaced in RECORD mode by the model passed in the intent; in CREATE mode the pages are
     * added from the intent's image list.
     */
    private SoundStoryModel mModel = new SoundStoryModel();
    private SoundStoryAdapter mAdapter;
    /**
     * Number of pages, so valid positions run from 0 to total-1.
     */
    private int total;

    private SoundStoryRecordPlayerHelper mPlayerHelper;
    private InputTxtDialog mInputTxtDialog;
    private MediaPlayerHelper mMediaPlayerHelper;

    /**
     * Every case runs on the main thread, so worker threads change views only by sending one of
     * these message codes.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Every message first hides the loading indicator, including each timer tick, so only
            // message 1 leaves it showing.
            endloading();
            switch (msg.what) {
                case 0:
                    // Example: with timing at 75, minute is 1 and second is 15, so the label reads
                    // "01:15"; values below 10 get a leading zero.
                    timing++;
                    int minute = timing/60;
                    int second = timing%60;

                    String minutetxt = minute<10 ? "0"+minute : minute+"";
                    String secondtxt = second<10 ? "0"+second : timing%60+"";

                    TV_timing.setText(minutetxt+":"+secondtxt);
                    // Reposts itself each second until something calls removeMessages(0) or
                    // removeCallbacksAndMessages(null).
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    loading();
                    break;

                case 2:
                    //重命名结束后刷新RecycleView
                    endloading();
                    mInputTxtDialog.hide();
                    TV_title.setText("绘本配音("+mModel.name+")");

                    //需要展示第一页的内容
                    mAdapter = new SoundStoryAdapter(SoundStoryActivity.this, mModel);
                    RV_list.setAdapter(mAdapter);

                    ImageLoader.getInstance().displayImage("file://"+mModel.itemlist.get(mModel.position).img, IV_pic);
                    break;
                case 4:
                    //previous page
                    if(mModel.position!=0){
                        IV_finish.setVisibility(View.INVISIBLE);
                        mModel.position--;
                        NewSoundStoryDBHelper.getInstance().update(mModel);
                        if(mModel.position==0){
                            IV_pre.setVisibility(View.INVISIBLE);
                        }

                        //display record click button
                        if(!TextUtils.isEmpty(mModel.itemlist.get(mModel.position).record)){
                            IV_playback.setVisibility(View.VISIBLE);
                        }else{
                            IV_playback.setVisibility(View.GONE);
                        }

                        TV_recordAndPlay.setText("点击开始录制");
                        ImageLoader.getInstance().displayImage("file://"+mModel.itemlist.get(mModel.position).img, IV_pic, ImageUtils.displayoptions);
                    }

                    break;
                case 5:
                    //ERROR,显示两个按钮：退出，重试
                    endloading();
                    // Retry runs uploaddata from the beginning; pages already uploaded are skipped
                    // because their paths now start with http.
                    showSeriousTip("退出", "重试", "上传失败，是否重新尝试", new TipDialog.onActionClickListener() {
                        public void onDismissAction() {
                        };

                        public void onClickAction(int label){
                            if(label==0){
                                finish();
                            }else{
                                uploaddata();
                            }
                        };
                    });
                    break;
                case 6:
                    showSeriousTip("下次再说", "发送", "上传成功，是否发送给小孩", new TipDialog.onActionClickListener() {
                        public void onDismissAction() {
                        };
                        public void onClickAction(int label){
                            if(label==0){
                                toTopFragment();
                            }else{
                                String uername = QuasaraApplication.getInstance().getOnlyUserName();
                                if(uername==null || uername.isEmpty()){
                                    GlobalToast.showFailureToast(getApplicationContext(), "抱歉,登录超时,请退出并重新登录", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        };
                    });
                    break;
                case 7:
                    GlobalToast.showFailureToast(getApplicationContext(), "访问失败，请稍后重试", Toast.LENGTH_LONG);
                    break;
                case 8:
                    // Sent after a page is saved. Example: total 3, position 1; position becomes
                    // 2, which is total-1, so next is hidden and finish is shown.
                    if(!IV_pre.isShown()){
                        IV_pre.setVisibility(total==1 ? View.INVISIBLE : View.VISIBLE);
                    }
                    IV_finish.setVisibility(total==1 ? View.VISIBLE : View.INVISIBLE);
                    IV_record.setImageResource(R.drawable.soundstory_record);
                    setSaveAndReRecordVisiable(View.INVISIBLE);
                    // On the last page position stays the same and the else branch switches the
                    // screen to preview mode so the book can be uploaded.
                    if(mModel.position < total-1){
                        mModel.position++;
                        ImageLoader.getInstance().displayImage("file://"+mModel.itemlist.get(mModel.position).img, IV_pic, ImageUtils.displayoptions);
                        if(mModel.position==total-1){
                            IV_next.setVisibility(View.INVISIBLE);
                            IV_finish.setVisibility(View.VISIBLE);
                            // When the new last page already has a clip, the record button is
                            // replaced by preview and only re-record stays visible.
                            if(!TextUtils.isEmpty(mModel.itemlist.get(mModel.position).record)){
                                alternateRecord7Play(false);
                                setSaveAndReRecordVisiable(View.VISIBLE);
                                IV_save.setVisibility(View.INVISIBLE);
                                TV_save.setVisibility(View.INVISIBLE);
                            }
                        }
                    }else{
                        //finish,make it alive to be upload.
                        IV_finish.setVisibility(View.VISIBLE);
                        alternateRecord7Play(false);
                        setSaveAndReRecordVisiable(View.VISIBLE);
                        IV_save.setVisibility(View.INVISIBLE);
                        TV_save.setVisibility(View.INVISIBLE);
                    }
                    //save task

                    NewSoundStoryDBHelper.getInstance().update(mModel);

                    //display record click button
                    if(!TextUtils.isEmpty(mModel.itemlist.get(mModel.position).record)){
                        IV_playback.setVisibility(View.VISIBLE);
                    }else{
                        IV_playback.setVisibility(View.GONE);
                    }
                    break;

                case 9:
                    endloading();
                    // Sent from isNameRepeated when a book on the server already has the same
                    // name; the name dialog stays open so another name can be tried.
                    GlobalToast.showFailureToast(getApplicationContext(), "绘本名称重复", Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookrecord);
        AutoLayoutConifg.getInstance().init(this);
        QueueManager.getInstance().pushChatuiActivity(this);
        initView();
        //init view

        setSaveAndReRecordVisiable(View.INVISIBLE);
        mPlayerHelper = new SoundStoryRecordPlayerHelper();

        // CREATE passes a list of image paths in EXTRA; RECORD passes a saved SoundStoryModel; any
        // other non-null mode leaves mModel empty.
        String mode = getIntent().getStringExtra("EXTRA_MODE");
        if(mode.equals("CREATE")){
            List<String> res_pic = (List<String>) getIntent().getSerializableExtra("EXTRA");
            for(String img : res_pic){
                mModel.itemlist.add(new SoundStoryItemModel(img, ""));
            }
            // In CREATE mode, recording waits for the name dialog, the duplicate check and the
            // database insert; message 2 then shows the first page.
            total = res_pic.size();


            mInputTxtDialog.show(false);
            mInputTxtDialog.setTitle("请输入绘本的名称");
            mInputTxtDialog.setActionName("取消", "确定");
            mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {

                @Override
                public void onDismissAction() {

                }

                @Override
                public void onClickAction(int label, String txt) {
                    if(label==0){
                        //cancel && finish
                        finish();
                    }else{
                        // An empty name keeps the dialog open by returning before any folder is
                        // made.
                        if(txt==null || txt.isEmpty()){
                            GlobalToast.showFailureToast(getApplicationContext(), "输入内容不能为空", Toast.LENGTH_SHORT);
                            return;
                        }
                        mModel.name = txt;
                        // Each book gets its own cache folder named after the book; page images
                        // and clips are written there as index.jpg and index.mp3.
                        mModel.fileSavePath = AppUtil.getExterlCachePath("QuasaraBookRecord" + File.separator + mModel.name);
                        File file = new File(mModel.fileSavePath);
                        if(!file.exists()){
                            file.mkdirs();
                        }

                        //判断绘本名称是否重复
                        isNameRepeated(txt);
                    }

                }
            });
        }else if(mode.equals("RECORD")){
            // A resumed book keeps the stored position and file paths, and some of these may
            // already be http addresses from an earlier partial upload.
            mModel = (SoundStoryModel) getIntent().getSerializableExtra("EXTRA");
            total = mModel.itemlist.size();

            // Resuming on the last page opens straight into preview mode, the same as message 8
            // does after the final page is saved.
            if(mModel.position==total-1){
                IV_finish.setVisibility(View.VISIBLE);
                alternateRecord7Play(false);
                setSaveAndReRecordVisiable(View.VISIBLE);
                IV_save.setVisibility(View.INVISIBLE);
                TV_save.setVisibility(View.INVISIBLE);
            }

            //display record click button
            if(!TextUtils.isEmpty(mModel.itemlist.get(mModel.position).record)){
                IV_playback.setVisibility(View.VISIBLE);
            }else{
                IV_playback.setVisibility(View.GONE);
            }
            TV_title.setText("绘本配音("+mModel.name+")");
        }

        // For CREATE this adapter shows the original image paths; message 2 replaces it once the
        // images are copied.
        mAdapter = new SoundStoryAdapter(this, mModel);
        RV_list.setAdapter(mAdapter);
        String img = mModel.itemlist.get(mModel.position).img;
        // After upload, img holds a web address, so the file scheme is only added to local paths.
        ImageLoader.getInstance().displayImage(img.startsWith("http") ? img : "file://"+img, IV_pic);

        IV_pre.setVisibility(mModel.position== 0 ? View.INVISIBLE : View.VISIBLE);
        // Example: total 4 at position 3 hides next, and a single-page book always hides it.
        IV_next.setVisibility(total == 1 || mModel.position== total-1 ? View.INVISIBLE : View.VISIBLE);

        mMediaPlayerHelper = new MediaPlayerHelper();
    }

    private void initView() {
        findViewById(R.id.TV_back).setOnClickListener(this);
        findViewById(R.id.IV_back).setOnClickListener(this);
        IV_record = (ImageView) findViewById(R.id.IV_record);
        IV_pic = (ImageView) findViewById(R.id.IV_pic);
        IV_re_record = (ImageView) findViewById(R.id.IV_re_record);
        IV_save = (ImageView) findViewById(R.id.IV_save);
        IV_pre = (ImageView) findViewById(R.id.IV_pre);
        IV_next = (ImageView) findViewById(R.id.IV_next);
        IV_playrecord = (ImageView) findViewById(R.id.IV_playrecord);
        IV_finish = (ImageView) findViewById(R.id.IV_queding);

        TV_re_record = (TextView) findViewById(R.id.TV_re_record);
        TV_recordAndPlay = (TextView) findViewById(R.id.TV_recordAndPlay);
        TV_save = (TextView) findViewById(R.id.TV_save);
        TV_timing = (TextView) findViewById(R.id.TV_timing);
        TV_title = (TextView) findViewById(R.id.TV_title);
        IV_playback = (ImageView) findViewById(R.id.IV_playback);
        RV_list = (RecyclerView) findViewById(R.id.RV_list);
        // Page thumbnails scroll horizontally.
        RV_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        IV_pre.setOnClickListener(this);
        IV_next.setOnClickListener(this);
        IV_record.setOnClickListener(this);
        IV_re_record.setOnClickListener(this);
        IV_save.setOnClickListener(this);
        IV_playrecord.setOnClickListener(this);
        IV_finish.setOnClickListener(this);
        IV_playback.setOnClickListener(this);

        // Must exist before onCreate's CREATE branch calls show on it.
        mInputTxtDialog = new InputTxtDialog(this);
    }

    TipDialog.onActionClickListener listener = new TipDialog.onActionClickListener() {
        @Override
        public void onDismissAction() {

        }

        @Override
        public void onClickAction(int label) {
            if(label==1){
                handler.removeCallbacksAndMessages(null);
                stopRecord();
            }
        }


    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TV_back:
            case R.id.IV_back:
                toTopFragment();
                break;
            // Uploading is refused while any page lacks a clip path; the cancel option closes the
            // screen.
            case R.id.IV_queding:
                if(hasUnrecordedPage()){
                    GlobalToast.showFailureToast(this, "你还有没有录制的图片，你还不能保存", Toast.LENGTH_LONG);
                    return;
                }
                showExtraTip("取消", "确定", "是否确定上传", new TipDialog.onActionClickListener() {

                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label) {
                        if(label==0){
                            //取消
                            finish();
                        }else{
                            //上传服务器
                            uploaddata();
                        }
                    }
                });
                break;
            // Ignored while already recording; the timer starts here together with the recorder.
            case R.id.IV_record:
                IV_playback.setVisibility(View.GONE);
                if(!isRecord){
                    isRecord = true;
                    GlobalToast.showSuccessToast(this, "录制开始", Toast.LENGTH_SHORT);
                    setSaveAndReRecordVisiable(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(0, 1000);
                    IV_record.setImageResource(R.drawable.soundstory_speaking);
                    TV_recordAndPlay.setText("正在录音");
                    startRecord();
                }
                break;
            // Stops the current recorder and starts again at 00:00; startRecord deletes the old
            // clip file for this page first.
            case R.id.IV_re_record:
                IV_playback.setVisibility(View.GONE);
                isRecord = true;
                alternateRecord7Play(true);
                setSaveAndReRecordVisiable(View.VISIBLE);
                handler.removeCallbacksAndMessages(null);
                IV_record.setImageResource(R.drawable.soundstory_speaking);
                TV_recordAndPlay.setText("正在录音");
                //重新开始录音
                GlobalToast.showSuccessToast(this, "重新开始录制", Toast.LENGTH_SHORT);
                stopRecord();//reRecord
                timing = 0;
                TV_timing.setText("00:00");
                handler.sendEmptyMessageDelayed(0, 1000);
                startRecord();
                break;
            // With no break, this case falls through into IV_save, except when nothing is being
            // recorded and the page has no clip yet.
            case R.id.IV_next:
                alternateRecord7Play(true);
                // When not recording and the page already has a clip, the fall-through saves the
                // same path again and just moves on.
                if(!isRecord){//未录制时提示先录制当前图片的语音
                    if(TextUtils.isEmpty(mModel.itemlist.get(mModel.position).record)){
                        IV_playback.setVisibility(View.GONE);
                        GlobalToast.showFailureToast(getApplicationContext(), "请先录制当前图片的音频", Toast.LENGTH_SHORT);
                        break;
                    }
                }
                //保存当前录音并切换到下一张
            case R.id.IV_save:
                //保存录制的MP3文件的地址
                SoundStoryItemModel item = mModel.itemlist.get(mModel.position);
                // Points to the file startRecord wrote for this page. Example: position 2 gives
                // fileSavePath/2.mp3.
                item.record = mModel.fileSavePath + File.separator + mModel.position + ".mp3";

                mAdapter.notifyDataSetChanged();

                timing = 0;
                TV_timing.setText("00:00");
                handler.removeCallbacksAndMessages(null);
                isRecord = false;
                stopRecord();
                // Message 8 moves to the next page, or switches to preview mode on the last page.
                handler.sendEmptyMessage(8);
                break;
            case R.id.IV_pre:
                alternateRecord7Play(true);
                setSaveAndReRecordVisiable(View.INVISIBLE);
                if(!IV_next.isShown()){
                    IV_next.setVisibility(View.VISIBLE);
                }

                // While recording, pressing previous only stops and drops the take: no clip path
                // is stored and the page stays the same. Only when idle does message 4 go back a
                // page.
                if(isRecord){
                    timing = 0;
                    TV_timing.setText("00:00");
                    handler.removeCallbacksAndMessages(null);
                    isRecord = false;
                    stopRecord();
                    setSaveAndReRecordVisiable(View.INVISIBLE);
                }else{
                    handler.sendEmptyMessage(4);
                }
                break;
            // The popup is created once and reused; playback of the whole book starts only when
            // the popup is not already showing.
            case R.id.IV_playrecord:
                configPop();
                if(!POP_recordplay.isShowing()){
                    POP_recordplay.showAtLocation(IV_finish, Gravity.CENTER, 0, 0);

                    TV_pop_title.setText(mModel.name);
                    mPlayerHelper.setPlayResource(IV_playback_show, mModel);
                    mPlayerHelper.playResource();
                }
                break;
            // This close button lives inside the popup and is wired to this same listener by
            // configPop.
            case R.id.IV_big_ope:
                mPlayerHelper.stopPlay();
                POP_recordplay.dismiss();
                break;
            case R.id.IV_playback:
                GlobalToast.showSuccessToast(this, "开始播放", Toast.LENGTH_SHORT);
                // Plays the current page's clip, which may be a local path or, after upload, an
                // http address.
                mMediaPlayerHelper.playResource(mModel.itemlist.get(mModel.position).record);
                break;
            default:
                break;
        }
    }

    /**
     * Stops any playback first so the clip preview does not run while the microphone records.
     */
    private void startRecord() {
        mMediaPlayerHelper.stopResource();

        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        // reset returns a reused recorder to its initial state; MediaRecorder then needs source,
        // format, encoder and output set in this order before prepare and start.
        mMediaRecorder.reset();
        // 设置MediaRecorder的声音来源为麦克风
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置MediaRecorder录制的音频格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 设置的音频编码方式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The clip is written as MPEG-4 with AAC audio under an .mp3 name, and any earlier take
        // for this page is deleted first.
        File file = new File(mModel.fileSavePath + File.separator + mModel.position + ".mp3");
        if(file.exists())
            file.delete();

        mMediaRecorder.setOutputFile(file.getAbsolutePath());
        // 设置录制的最大时长
        mMediaRecorder.setMaxDuration(10 * 1000 * 60);
        // 准备录制
        try {
            mMediaRecorder.prepare();
            // 开始录制
            mMediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the timer, flags and buttons go back to the idle state that the record
            // click had changed.
            handler.removeMessages(0);
            isRecord = false;
            timing = 0;
            TV_timing.setText("00:00");
            setSaveAndReRecordVisiable(View.INVISIBLE);
            IV_record.setImageResource(R.drawable.soundstory_record);
            TV_recordAndPlay.setText("点击开始录制");
            GlobalToast.showFailureToast(this, "录制失败，请重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Exceptions are swallowed: stop throws when nothing is recording, and a NullPointerException
     * comes up if the recorder was never created.
     */
    public void stopRecord() {
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the isNameRepeated worker thread. Each page image is recompressed as JPEG into the
     * book folder as index.jpg, then the model is inserted and message 2 shows the first page.
     */
    private void moveImgAndSave2Db(){
        handler.sendEmptyMessage(1);
        for(int i=0;i<mModel.itemlist.size();i++){
            String imagePath = mModel.itemlist.get(i).img;
            String newImagePath = mModel.fileSavePath + File.separator + i + ".jpg";

            //压缩图片
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            File file = new File(newImagePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int options = 100;// 压缩比例

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

            // Integer division means looping until the size is at most 200 KB (204800 bytes).
            // Quality drops 100, 90 ... 0; if the data is still too large at 0, a final compress
            // at 10 ends the loop.
            while (baos.size() / 1024 > 200) {// 图片类容结果大于200k则继续压缩
                if (options > 0) {
                    options -= 10;// 每次压缩10%
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 继续压缩
                } else {
                    options = 10;// 质量降到0后以10作最后一次压缩
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    break;
                }
            }

            FileOutputStream fos = null;
            try {

                fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                // The page keeps its original path when writing fails, so only copied images point
                // into the book folder.
                mModel.itemlist.get(i).img = newImagePath;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.close();
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        mModel.createDate = getDate();

        // The row id from insert is stored on the model so later update calls find this row.
        mModel.id = NewSoundStoryDBHelper.getInstance().insert(mModel);
        handler.sendEmptyMessage(2);
    }

    private void setSaveAndReRecordVisiable(int visiable){
        IV_re_record.setVisibility(visiable);
        IV_save.setVisibility(visiable);
        TV_re_record.setVisibility(visiable);
        TV_save.setVisibility(visiable);
    }

    /**
     * An empty page list counts as fully recorded and returns false.
     */
    private boolean hasUnrecordedPage(){
        for(SoundStoryItemModel page : mModel.itemlist){
            if(TextUtils.isEmpty(page.record)){
                return true;
            }
        }
        return false;
    }

    /**
     * true shows the record button with the timer label; false hides it and shows the preview
     * button labelled for preview.
     */
    private void alternateRecord7Play(boolean ispre){
        int visibility = ispre ? View.VISIBLE : View.INVISIBLE;
        String tipText = ispre ? "录制时间" : "预览";
        IV_record.setVisibility(visibility);
        IV_playrecord.setVisibility(visibility==View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        TV_recordAndPlay.setText(tipText);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes every stacked activity, not just this one.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            toTopFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Also stops the recorder so it does not keep capturing after the screen closes.
        stopRecord();
    }

    //返回日期时间
    private String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date()).toString();
    }

    /**
     * Runs on its own thread and uploads each page's image and then its clip, one file at a time,
     * waiting for each to finish before starting the next.
     */
    private void uploaddata() {
        loading();
        new Thread(){
            public void run() {
                File files = new File(mModel.fileSavePath);
                // With no folder, or an empty folder, the upload ends before anything is sent.
                if(!files.exists() || (files.exists() && files.list().length==0)){
                    GlobalToast.showFailureToast(SoundStoryActivity.this, "抱歉，找不到文件资源，请重新录制", Toast.LENGTH_SHORT);
                    return;
                }

                for(int i=0;i<mModel.itemlist.size();i++){
                    SoundStoryItemModel item = mModel.itemlist.get(i);

                    List<String> uploadList = new ArrayList<String>();
                    // Files already uploaded hold http addresses and are skipped, so a retry only
                    // sends what is still local.
                    if(!item.img.startsWith("http"))
                        uploadList.add(item.img);

                    if(!item.record.startsWith("http"))
                        uploadList.add(item.record);

                    for(String uploadpath : uploadList){
                        uploadFile(uploadpath);

                        // Busy-waits for the upload callback. The 10 seconds count from the start
                        // of this file, and the isCancel flag ends the wait early.
                        while(isUploading){
                            if(System.currentTimeMillis() - startUploadMp3Tik > 1000*10){
                                //ERR
                                handler.sendEmptyMessage(5);
                                isUploading = false;
                                QiNiuUploadManager.getInstance().cancel();
                                return;
                            }

                            if(isCancel) {
                                isUploading = false;
                                QiNiuUploadManager.getInstance().cancel();
                                return;
                            }
                        }

                        // An empty address after the wait means the token request or the upload
                        // failed, so the retry dialog is shown.
                        if(TextUtils.isEmpty(uploadingFileUri)){
                            //SHOW ERROR, RETRY, CANCEL
                            handler.sendEmptyMessage(5);
                            return;
                        }else{
                            //上传成功，取得uri，更新mModel的uri字段,切换为http封装
                            if(uploadingFileUri.endsWith(".mp3")){
                                mModel.itemlist.get(i).record = uploadingFileUri;
                            }else if(uploadingFileUri.endsWith(".jpg")){
                                mModel.itemlist.get(i).img = uploadingFileUri;
                            }

                            // Saving after each file lets a retry or a later RECORD launch resume
                            // from the first file not yet uploaded.
                            NewSoundStoryDBHelper.getInstance().update(mModel);
                        }
                    }
                }

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId",QuasaraApplication.user.getMobile()));
                nameValuePairs.add(new BasicNameValuePair("time", mModel.createDate));
                nameValuePairs.add(new BasicNameValuePair("imageUrl", ""));

                Gson gson = new Gson();
                String itemliststring = gson.toJson(mModel);

                // The whole model, with its page list of remote addresses, is sent as JSON in this
                // field.
                nameValuePairs.add(new BasicNameValuePair("musicUrl",itemliststring));
                nameValuePairs.add(new BasicNameValuePair("type","soundStory"));
                nameValuePairs.add(new BasicNameValuePair("fileName", mModel.name));
                nameValuePairs.add(new BasicNameValuePair("filePath","soundStory"));

                String result = HttpUtil.doPost("https://wechat.picturebook.example/wechat/api/saveUploadFileInfo", nameValuePairs);
                if(result.contains("EXCEPTION")){
                    handler.sendEmptyMessage(5);
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int successcode = jsonObj.getInt("success");
                    // A success code of 1 marks the book uploaded, deletes its local folder and
                    // offers the send dialog; anything else shows the retry dialog.
                    if(successcode==1){
                        //表示上传成功，删除临时文件
                        mModel.isUpload = 1;
                        NewSoundStoryDBHelper.getInstance().update(mModel);
                        FileUtil.DeleteFile(new File(mModel.fileSavePath));
                        handler.sendEmptyMessage(6);
                    }else{
                        handler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
            };
        }.start();
    }

    /**
     * Sets the shared flags, asks the server for an upload token, then starts an asynchronous
     * upload whose callback writes uploadingFileUri and clears isUploading.
     */
    private void uploadFile(String sdcardpath) {
        startUploadMp3Tik = System.currentTimeMillis();
        isUploading = true;
        uploadingFileUri = "";
        try {
            File uploadFile = new File(sdcardpath);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("bucketName","word"));
            nameValuePairs.add(new BasicNameValuePair("fileName", uploadFile.getName()));
            String jsonString = HttpUtil.doPost("https://wechat.picturebook.example/wechat/api/getUptoken", nameValuePairs);
            // The string EXCEPTION is not JSON, so parsing it below throws, and the catch block
            // clears the flags as well.
            if(jsonString.equals("EXCEPTION")){
                isUploading = false;
                uploadingFileUri = "";
            }

            JSONObject jsonObj = new JSONObject(jsonString);
            String token = jsonObj.getString("uptoken");

            // A time prefix keeps keys distinct. Example: time 1234 and file 0.jpg give the key
            // 12340.jpg.
            String key = System.currentTimeMillis()+uploadFile.getName();
            if(token!=null && !TextUtils.isEmpty(token)){
                QiNiuUploadManager.getInstance().uploadFile(uploadFile, key, token,
                        new UpCompletionHandler(){

                            @Override
                            public void complete(String key, ResponseInfo info,
                                                 JSONObject res) {
                                // Only a successful upload clears isUploading; on failure the flag
                                // stays set and the waiting loop in uploaddata ends through its
                                // timeout.
                                if(info.isOK()){
                                    uploadingFileUri = "http://word.picturebook.example/" + key;
                                    isUploading = false;
                                }else{
                                    uploadingFileUri = "";
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            isUploading = false;
            uploadingFileUri = "";
        }
    }

    /**
     * Fetches this user's uploaded sound stories on a worker thread and compares each fileName
     * with the entered name using exact, case-sensitive equality.
     */
    private void isNameRepeated(final String key){
        //SHOW LOADING
        loading("正在检查是否已存在该绘本");
        new Thread(){
            public void run() {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId",QuasaraApplication.user.getMobile()));
                nameValuePairs.add(new BasicNameValuePair("type","soundStory"));

                String result = HttpUtil.doPost("https://wechat.picturebook.example/wechat/api/getUploadFileList", nameValuePairs);

                if(result.contains("EXCEPTION")){
                    handler.sendEmptyMessage(7);
                }else{
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int successcode = jsonObj.getInt("success");
                        if (successcode==1) {
                            JSONArray jsonArr = jsonObj.getJSONArray("data");
                            // An empty or missing list means no name can clash, so the images are
                            // copied and saved at once.
                            if(jsonArr == null || jsonArr.length()==0){
                                //名称不重复，保存数据，可以录制了，显示第一个图片
                                moveImgAndSave2Db();
                                return;
                            }else{
                                for(int i=0;i<jsonArr.length();i++){
                                    JSONObject obj = jsonArr.getJSONObject(i);
                                    String uername = obj.getString("fileName");
                                    // The first match sends message 9 and stops before anything is
                                    // saved.
                                    if(uername.equals(key)){
                                        handler.sendEmptyMessage(9);
                                        return;
                                    }
                                }

                                //名称不重复，保存数据，可以录制了，显示第一个图片
                                moveImgAndSave2Db();
                            }
                        }else if(successcode==0){
                            //FAIL
                            handler.sendEmptyMessage(7);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(7);
                    }
                }

            };
        }.start();
    }
    /**
     * Builds the preview popup once on first use; later calls reuse it and its views.
     */
    private void configPop(){
        if(POP_recordplay==null){
            View contentview = LayoutInflater.from(this).inflate(R.layout.view_soundstory_recordplay, null);
            // Example: a 1080x1920 screen gives a 864x768 popup.
            POP_recordplay = new PopupWindow(contentview, ViewUtil.getScreenWidth()*4/5, ViewUtil.getScreenHeight()*2/5);
            POP_recordplay.setBackgroundDrawable(new ColorDrawable());
            POP_recordplay.setOutsideTouchable(false);
            POP_recordplay.setFocusable(true);
            // Dismissing in any way stops playback and resets its position, so the next preview
            // starts from the first page.
            POP_recordplay.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mPlayerHelper.stopPlay();
                    mPlayerHelper.positionReset();
                }
            });

            contentview.findViewById(R.id.IV_big_ope).setOnClickListener(this);
            TV_pop_title = (TextView) contentview.findViewById(R.id.TV_pop_title);
            IV_playback_show = (ImageView) contentview.findViewById(R.id.IV_playback_show);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending timer ticks and results so the handler does not touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        QueueManager.getInstance().popChatuiActivity(this);
    }

    /**
     * Finishes every activity on the app's stack, from the top down, including this one.
     */
    private void toTopFragment(){
        List<BaseActivity> alist = QueueManager.getInstance().getChatuiActivityStack();
        for(int i=alist.size()-1;i>=0;i--){
            BaseActivity item = alist.get(i);
            item.finish();
        }
    }
}
