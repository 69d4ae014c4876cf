/*
 * Lets a teacher give a student a score from 0 to 100 and a recorded voice comment for a class
 * course, then submits both. The course name, student id and class-course id arrive as intent
 * extras. The record button opens VolumeRecordActivity, whose result supplies the local audio
 * path, and the play icon toggles playback of that file. Add checks both inputs and asks for
 * confirmation. commit then fetches an upload token and uploads the file under a time-based key,
 * and commitReply posts the score and the audio URL as a one-element JSON array. When the server
 * returns a success flag of 1, the screen returns result code 1 with the comment data and closes.
 */
package com.zenritec.chatui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.audioTest.VolumeRecordActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.learningLog.vo.CommentModel;
import com.velnoro.util.SimpleAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_record;     //录音Button

    private EditText et_score;
    /**
     * Holds the token request task; it is replaced by the value that execute returns.
     */
    private SimpleAsyncTask commitReply;

    /**
     * Stays empty until a recording returns; Add refuses to submit while it is empty, and
     * playVoice then finds no file.
     */
    private String voicePath = ""; // 音频路径

    private String courseName ; //课程名称
    private String studentId;
    private String classCourseId;
    MediaPlayer mediaPlayer = null;
    private ImageView voiceIconView; // 语音消息的所显示语音的View
    private AnimationDrawable voiceAnimation = null;
    /**
     * Static, so it is shared by every instance of this screen; onClick reads it to choose between
     * stopping and playing.
     */
    public static boolean isPlaying = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assess_layout);
        AutoLayoutConifg.getInstance().init(this);
        Intent intent = getIntent();
        courseName = intent.getStringExtra("courseName");
        studentId = intent.getStringExtra("studentId");
        classCourseId = intent.getStringExtra("classCourseId");


        View tv_CourseName_back = findViewById(R.id.tv_CourseName_back);
        View bt_back_xml = findViewById(R.id.bt_back_xml);
        tv_CourseName_back.setOnClickListener(this);
        bt_back_xml.setOnClickListener(this);


        ((TextView)findViewById(R.id.tv_CourseName)).setText(courseName);
        bt_record = (Button)findViewById(R.id.bt_record);
        //设置语音播放Icon
        voiceIconView = (ImageView) findViewById(R.id.iv_play_);
        et_score = (EditText)findViewById(R.id.et_score);
        voiceIconView.setOnClickListener(this);
        bt_record.setOnClickListener(this);

        // Validation runs on every edit. Text that is not a number, or is outside 0 to 100, clears
        // the box. Example: typing 1, 0, 1 gives 101, which fails the range check and empties the
        // field. That clearing calls this method again with empty text, which skips the checks.
        et_score.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    int score = -1;
                    try{
                        score = Integer.parseInt(s.toString());
                    }catch (Exception e){
                        GlobalToast.showFailureToast(AssessActivity.this,"仅支持0-100数字");
                        et_score.setText("");
                        return;
                    }
                    if (score<0 || score>100){
                        GlobalToast.showFailureToast(AssessActivity.this,"仅支持0-100数字");
                        et_score.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both back views share the same branch and simply close the screen.
            case R.id.tv_CourseName_back: //返回
            case R.id.bt_back_xml: //返回
                this.finish();
                break;

            case R.id.bt_record:  //录音
                //跳转到语音录制界面
                Intent recordIntent = new Intent(AssessActivity.this, VolumeRecordActivity.class);
                recordIntent.putExtra("noFinishTip",true);
                // Request code 0 is the only code onActivityResult reads the recording path from.
                startActivityForResult(recordIntent, 0);
                break;
            case R.id.iv_play_: // 播放放语音
                // The static flag decides whether a tap stops the current playback or starts a new
                // one.
                if(isPlaying){
                    stopPlayVoice();
                } else {
                    playVoice(voicePath);
                }

                break;
            default:
                break;
        }
    }
    /**
     * 播放音频
     *
     * @param filePath
     *            路径
     */
    public void playVoice(String filePath) {

        File f = new File(filePath);
        // A missing file, including the case where nothing has been recorded yet, ends with a
        // toast and creates no player.
        if (!f.exists()) {
            GlobalToast.showFailureToast(AssessActivity.this, "请先录音", Toast.LENGTH_SHORT);
            return;
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();

        // Sound is routed to the loudspeaker in normal mode on the ring stream, and the stream
        // type is set before setDataSource and prepare.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {

            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On natural completion the player is released and set to null before
                    // stopPlayVoice runs. stopPlayVoice then only resets the icon and the flag and
                    // skips stop on the released player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                }

            });
            // The flag and animation are set only after prepare succeeds. Any exception releases
            // the player, which leaves isPlaying false and the icon unchanged.
            isPlaying = true;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            // A failure in setDataSource, prepare or start releases the player and drops the
            // reference.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



    /**
     * 停止播放
     */
    public void stopPlayVoice() {

        // Setting the static icon replaces the animated drawable that showAnimation installed,
        // which ends the visible animation.
        voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        // stop play voice
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;

    }


    private void showAnimation() {

        // play voice, and start animation
        voiceIconView.setImageResource(R.anim.voice_from_icon);
        // The cast assumes the resource inflates to an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();

    }


    @Override
    protected void onDestroy() {
        // Stopping here releases the player if playback is still running when the screen is
        // destroyed.
        if (isPlaying) {
            stopPlayVoice();
        }
        super.onDestroy();
    }

    /**
     * Its View parameter matches the form of a layout onClick handler. The score is checked before
     * the recording, and the text watcher clears any text outside 0 to 100, so parseInt here
     * normally gets a valid score.
     */
    public void Add(View v){
        if (TextUtils.isEmpty(et_score.getText().toString())){
            GlobalToast.showFailureToast(AssessActivity.this,"请输入评分");
            return;
        }else{
            int teacherScore = Integer.parseInt(et_score.getText().toString());
            if (TextUtils.isEmpty(voicePath)) {
                GlobalToast.showFailureToast(AssessActivity.this, "请录制评语");
                return;
            }
            commit("是否确定评价", teacherScore);
        }
    }

    /**
     * Runs the upload only after the dialog's confirm button, label 1. It first requests an upload
     * token for a key, uploads the recording under that key, and then passes the resulting public
     * URL to commitReply. The token request, the response parsing and the upload each show an
     * upload failure toast if they fail.
     */
    private void commit(String hint,final int teacherScore){
        showExtraTip("取消", "确定", hint, new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int label) {
                if (label ==1) {
                    if (!TextUtils.isEmpty(voicePath)) {
                        // The key is the current time in milliseconds plus .mp3, for example
                        // 12345.mp3. The same key is sent in the token request and used for the
                        // upload.
                        final String key =System.currentTimeMillis() + ".mp3";
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("bucketName", "word"));
                        params.add(new BasicNameValuePair("fileName", key));
                        loadingNoCancel("上传中");
                        commitReply = new SimpleAsyncTask("https://wechat.example/wechat/api/getUptoken", params, null, null);
                        commitReply.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                            @Override
                            public void onSuccess(SimpleAsyncTask httpTask, String response) {

                                String token = null;
                                try {
                                    // A response without uptoken throws a JSONException, which the
                                    // catch below turns into ending the loading state and a
                                    // failure toast.
                                    token = new JSONObject(response).getString("uptoken");
                                    final File uploadedFile = new File(voicePath);
                                    if (uploadedFile.exists() && uploadedFile.isFile()) {
                                        QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, token, new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                endloading();
                                                boolean isOk = info.isOK();
                                                if (isOk) {
                                                    // The public address is the upload key appended to a
                                                    // fixed base address.
                                                    String teacherSound = "http://word.example/" + key;
                                                    commitReply(teacherSound, teacherScore);
                                                } else {
                                                    endloading();
                                                    GlobalToast.showFailureToast(AssessActivity.this, "上传失败", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    endloading();
                                    GlobalToast.showFailureToast(AssessActivity.this,"上传失败", Toast.LENGTH_SHORT);
                                }

                            }

                            @Override
                            public void onSending(SimpleAsyncTask httpTask) {
                                loadingNoCancel();
                            }

                            @Override
                            public void onFail(SimpleAsyncTask httpTask, String responseCause) {
                                endloading();
                                GlobalToast.showFailureToast(AssessActivity.this,"上传失败", Toast.LENGTH_SHORT);

                            }

                            @Override
                            public void onCancel(SimpleAsyncTask httpTask) {

                            }
                        });
                        // The field is overwritten with what execute returns.
                        commitReply = commitReply.execute();
                    } else {
                        // Reached only if the path became empty after Add's check; the score is
                        // then saved with an empty audio URL.
                        commitReply("", teacherScore);
                    }
                }
            }
        });
    }

    private void commitReply(final String path,final int teacherScore){
        // The calendar is captured when the save starts, so replyTime reflects when the request
        // was made, not when the response arrived.
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
        JSONArray jsonArray = null;
        try {
            // Builds a one-element array. Example:
            // [{"classCourseCommendId":0,"studentId":"s1","teacherScore":80,"teacherSound":"url","classCourseId":"c1"}]
            // is sent as the data parameter.
            jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classCourseCommendId", 0);
            jsonObject.put("studentId", studentId);
            jsonObject.put("teacherScore", teacherScore);
            jsonObject.put("teacherSound", path);

            jsonObject.put("classCourseId", classCourseId);
            jsonArray.put(0,jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
            endloading();
            GlobalToast.showFailureToast(AssessActivity.this, "未知错误");
            return;
        }
        String data = jsonArray.toString();
        if (TextUtils.isEmpty(data)){
            endloading();
            GlobalToast.showFailureToast(AssessActivity.this, "未知错误");
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", data));
        SimpleAsyncTask saveTask = new SimpleAsyncTask("https://wechat.example/wechat/api/saveClassCourseComment", params, null, null);
        saveTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                @Override
                public void onSuccess(SimpleAsyncTask httpTask, String response) {
                    try {
                        endloading();
                        JSONObject jsonObject = new JSONObject(response);

                        // Only a success value of exactly 1 counts; a missing key throws into the
                        // catch, which also shows the failure toast.
                        if (jsonObject.getInt("success") == 1) {
                            GlobalToast.showSuccessToast(AssessActivity.this, "评论成功", Toast.LENGTH_SHORT);
                            // The time is formatted as yyyy-MM-dd HH:mm:ss.
                            String replyTime = simpleDateFormat.format(calendar.getTime());
                            Intent intent = new Intent();
                            intent.putExtra("teacherScore", ""+teacherScore);
                            intent.putExtra("replyTime", replyTime);
                            intent.putExtra("replyVoice", path);
                            CommentModel comment = new CommentModel(0, replyTime, String.valueOf(teacherScore), path);
                            intent.putExtra("comment", comment);
                            // Uses result code 1, not RESULT_OK. The caller receives the score as
                            // a string, the time, the audio URL, and a CommentModel carrying the
                            // same values.
                            setResult(1, intent);
                            finish();
                        } else {
                            GlobalToast.showFailureToast(AssessActivity.this, "评论失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalToast.showFailureToast(AssessActivity.this, "评论失败", Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onSending(SimpleAsyncTask httpTask) {
                    // Shows a loading view that cannot be cancelled; endloading in the success and
                    // failure callbacks dismisses it.
                    loadingNoCancel();
                }

                @Override
                public void onFail(SimpleAsyncTask httpTask, String responseCause) {
                    endloading();
                    GlobalToast.showFailureToast(AssessActivity.this, "评论失败", Toast.LENGTH_SHORT);
                }

                @Override
                public void onCancel(SimpleAsyncTask httpTask) {

                }
            });
        saveTask.execute();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK updates the path, so a cancelled recording keeps the
        // previous path. The path is read from the recordLocalPath key inside the EXTRA bundle.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                Bundle bundle = data.getBundleExtra("EXTRA");
                voicePath = bundle.getString("recordLocalPath");
            }
        }
    }
}
