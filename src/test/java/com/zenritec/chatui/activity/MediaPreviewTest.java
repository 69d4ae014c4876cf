package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play a video and preview a photo (jobs.md 2.8), with the intents the lesson question screens build. */
@RunWith(StubServerRunner.class)
public class MediaPreviewTest {
    @Test
    public void videoPlaysToTheEndAndCloses() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        File video = File.createTempFile("answer", ".mp4");
        Activity play = AppDriver.open(new Intent(main, VideoPlayActivity.class).putExtra("src", video.getAbsolutePath()));
        ShadowVideoView vv = shadowOf((VideoView) play.findViewById(R.id.video_view));
        assertEquals("file://" + video.getAbsolutePath(), vv.getVideoURIString());
        assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
        vv.getOnCompletionListener().onCompletion(null);
        assertTrue(play.isFinishing());
    }

    @Test
    public void photoShownFull() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        File photo = File.createTempFile("answer", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity preview = AppDriver.open(new Intent(main, PreviewPhotoActivity.class).putExtra("imageUrl", "file://" + photo.getAbsolutePath()));
        ImageView iv = preview.findViewById(R.id.iv_preview_photo);
        AppDriver.idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 40, 10000);
    }
}
