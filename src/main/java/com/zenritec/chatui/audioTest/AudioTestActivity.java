/*
 * Test screen that records audio to timestamped MP3 files and shows the live volume.
 * AudioRecordHelper reports volume and transcoding state through a callback that is set once in
 * onCreate. The start and stop methods begin and end one recording each, driving the recorder and
 * the volume line view together, and onDestroy stops and then releases the recorder.
 */
package com.zenritec.chatui.audioTest;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.me.bookstack.record.VoiceLineView;
import com.zenritec.chatui.utils.AudioRecordHelper;
import com.velnoro.activity.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioTestActivity extends BaseActivity {
    private TextView tv_decibel;
    private VoiceLineView voiceLineView;
    private AudioRecordHelper audioRecordHelper;
    private File folder;
    /**
     * Fields are joined with underscores, so the generated file name contains no colons or
     * slashes.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_test);
        AutoLayoutConifg.getInstance().init(this);
        tv_decibel=findViewById(R.id.tv_decibel);
        voiceLineView=findViewById(R.id.voiceLine);
        audioRecordHelper=new AudioRecordHelper();
        audioRecordHelper.setOnRecordCallBack(new AudioRecordHelper.OnRecordCallBack() {
            @Override
            public void onRecording(final double volume) {
                // Callback values are moved onto the main thread with runOnUiThread, because views
                // can only be updated there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast truncates the value, so 42.7 is shown and drawn as 42.
                        voiceLineView.setVolume((int) volume);
                        System.out.println((int) volume+"分贝");
                        tv_decibel.setText((int) volume+"分贝");
                    }
                });
            }
            @Override
            public void onTranscode(final boolean isTranscoding) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While transcoding is true, a loading indicator that cannot be cancelled
                        // is shown; false hides it.
                        if (isTranscoding){
                            loadingNoCancel("音频转码中");
                        }else{
                            endLoading();
                        }
                    }
                });
            }
        });
        String folderStr= Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"QuasaraPalRecord";
        folder=new File(folderStr);
        // mkdir creates only the final directory level, and its result is not checked.
        if (!folder.exists()||!folder.isDirectory()){
            folder.mkdir();
        }
    }

    public void start(View view){
        // The name resolves only to the second, so two starts within the same second produce the
        // same path.
        File file=new File(folder,"QuasaraPalRecord-"+simpleDateFormat.format(new Date())+".mp3");
        audioRecordHelper.startRecord(file.getAbsolutePath());
        voiceLineView.start();
    }

    public void stop(View view){
        audioRecordHelper.stopRecord();
        voiceLineView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording still running before releasing the recorder, in that order.
        audioRecordHelper.stopRecord();
        audioRecordHelper.release();
    }
}
