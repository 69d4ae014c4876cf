package videoclip.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clip a video (jobs.md 2.8): the intent the lesson screen's video menu builds, then the send button. */
@RunWith(StubServerRunner.class)
public class VideoClipTest {
    /** A tiny 3-second mp4 (one timed-text track, a sample a second) made with mp4parser. */
    private static File tinyMp4() throws Exception {
        TextTrackImpl text = new TextTrackImpl();
        for (int s = 0; s < 3; s++) text.getSubs().add(new TextTrackImpl.Line(s * 1000L, s * 1000L + 1000, "s" + s));
        Movie movie = new Movie();
        movie.addTrack(text);
        Container out = new DefaultMp4Builder().build(movie);
        File file = File.createTempFile("tiny", ".mp4");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeContainer(fos.getChannel());
        }
        // 系统的解码器在这里没有：时长和每秒一帧的缩略图交给 Robolectric 的 retriever
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        for (long us = 0; us < 3000000; us += 1000000) {
            ShadowMediaMetadataRetriever.addFrame(path, us, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        return file;
    }

    @Test
    public void clippedVideoIsReturned() throws Exception {
        File src = tinyMp4();
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity clip = AppDriver.open(new Intent(main, VideoClipActivity.class).putExtra("path", src.getAbsolutePath())
                .putExtra("srcVideoMode", 1));
        clip.findViewById(R.id.btn_send).performClick();
        AppDriver.idleUntil(clip::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String out = shadowOf(clip).getResultIntent().getStringExtra("src");
        assertNotEquals(src.getAbsolutePath(), out);
        assertTrue(new File(out).length() > 0);
        assertEquals(3, MovieCreator.build(out).getTracks().get(0).getSamples().size());
    }
}
