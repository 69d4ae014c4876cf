package com.zenritec.chatui.audioTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertTrue;

/** The audio test page: the microphone's level is shown while recording, and the take is saved as mp3. */
@RunWith(StubServerRunner.class)
public class AudioTestTest {
    @Test
    public void levelShownAndTakeSaved() throws Exception {
        Environment.getExternalStorageDirectory().mkdirs(); // 真机上存储根目录本来就有
        // 麦克风：一段恒定的音量
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // nothing in the app starts AudioTestActivity (orphan; no caller in src/main/java)
        Activity page = AppDriver.open(new Intent(main, AudioTestActivity.class));
        TextView level = page.findViewById(R.id.tv_decibel);
        android.view.ViewGroup buttons = (android.view.ViewGroup) level.getParent();
        AppDriver.tap(buttons.getChildAt(2)); // 开始
        AppDriver.idleUntil(() -> level.getText().toString().equals("60分贝"), 5000);
        AppDriver.tap(buttons.getChildAt(3)); // 停止
        File folder = new File(Environment.getExternalStorageDirectory(), "QuasaraPalRecord");
        AppDriver.idleUntil(() -> {
            File[] takes = folder.listFiles();
            return takes != null && takes.length == 1 && takes[0].getName().endsWith(".mp3") && takes[0].length() > 0;
        }, 10000);
    }
}
