package videoclip.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.FileOutputStream;

import palette.doddle.DoodleRecordTest;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Clip a video, from the start: a doodle video recorded from a teacher's script goes on to the clip screen,
 *  where a chosen span is cut out. Sending the whole video is AddMediaContentTest.addsDoodleVideo. */
@RunWith(StubServerRunner.class)
public class VideoClipTest {
    /** Writes a tiny mp4 of the given seconds at path (one timed-text track, a sample a second) with mp4parser. */
    private static void tinyMp4(String path, int seconds) throws Exception {
        TextTrackImpl text = new TextTrackImpl();
        for (int s = 0; s < seconds; s++) text.getSubs().add(new TextTrackImpl.Line(s * 1000L, s * 1000L + 1000, "s" + s));
        Movie movie = new Movie();
        movie.addTrack(text);
        Container out = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            out.writeContainer(fos.getChannel());
        }
        // 系统的解码器在这里没有：时长和每秒一帧的缩略图交给 Robolectric 的 retriever
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        for (long us = 0; us < seconds * 1000000L; us += 1000000) {
            ShadowMediaMetadataRetriever.addFrame(path, us, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
    }

    /** A finger pressed at fromX, moved to toX and lifted, in the middle of the handle bar's height. */
    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void chosenSpanIsClipped() throws Exception {
        Activity[] script = new Activity[1];
        Intent[] started = new Intent[1];
        Activity doodle = DoodleRecordTest.recordingFromScript(script, started);
        AppDriver.tap(doodle.findViewById(R.id.tv_record));
        AppDriver.idleUntil(doodle::isFinishing, 5000);
        // 模拟的录屏机不写文件：测试替它写下录到的 10 秒视频
        tinyMp4(shadowOf(doodle).getResultIntent().getStringExtra("data"), 10);
        shadowOf(script[0]).receiveResult(started[0], shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
        Activity clip = AppDriver.open(AppDriver.waitForStarted(script[0], VideoClipActivity.class.getName()));
        RecyclerView strip = clip.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> strip.getChildCount() == 10, 10000);
        View handles = clip.findViewById(R.id.vcv);
        int second = strip.getChildAt(0).getWidth();
        drag(handles, 2, 3 * second);                       // 左柄拖到第 2 秒的缩略图
        drag(handles, 10 * second - 2, 8 * second - 5);     // 右柄拖到第 7 秒的缩略图
        AppDriver.tap(clip.findViewById(R.id.btn_send));
        AppDriver.idleUntil(clip::isFinishing, 10000);
        String out = shadowOf(clip).getResultIntent().getStringExtra("src");
        Track track = MovieCreator.build(out).getTracks().get(0);
        assertEquals(5, track.getSamples().size());             // 第 2 到第 6 秒，共 5 秒
        assertEquals(5.0, track.getDuration() / (double) track.getTrackMetaData().getTimescale(), 0.01);
    }

    @Test
    public void startHandleInALaterThumbnailPicksThatThumbnailsSeconds() throws Exception {
        int seconds = 72;                                           // 24 张缩略图，每张 3 秒
        Activity[] script = new Activity[1];
        Intent[] started = new Intent[1];
        Activity doodle = DoodleRecordTest.recordingFromScript(script, started);
        AppDriver.tap(doodle.findViewById(R.id.tv_record));
        AppDriver.idleUntil(doodle::isFinishing, 5000);
        Intent recorded = shadowOf(doodle).getResultIntent();
        tinyMp4(recorded.getStringExtra("data"), seconds);
        shadowOf(script[0]).receiveResult(started[0], shadowOf(doodle).getResultCode(), recorded);
        Activity clip = AppDriver.open(AppDriver.waitForStarted(script[0], VideoClipActivity.class.getName()));
        RecyclerView strip = clip.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> strip.getChildCount() == 24, 10000);
        drag(clip.findViewById(R.id.vcv), 2, 10 * strip.getChildAt(0).getWidth() + 4);   // 左柄拖进第 11 张缩略图的开头（第 30 秒）
        AppDriver.tap(clip.findViewById(R.id.btn_send));
        AppDriver.idleUntil(clip::isFinishing, 10000);
        Track track = MovieCreator.build(shadowOf(clip).getResultIntent().getStringExtra("src")).getTracks().get(0);
        assertEquals(41, track.getSamples().size());             // 第 30 到第 70 秒
    }

    @Test
    public void draggedEndHandleStaysWhenPlayIsTapped() throws Exception {
        Activity[] script = new Activity[1];
        Intent[] started = new Intent[1];
        Activity doodle = DoodleRecordTest.recordingFromScript(script, started);
        AppDriver.tap(doodle.findViewById(R.id.tv_record));
        AppDriver.idleUntil(doodle::isFinishing, 5000);
        tinyMp4(shadowOf(doodle).getResultIntent().getStringExtra("data"), 10);
        shadowOf(script[0]).receiveResult(started[0], shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
        Activity clip = AppDriver.open(AppDriver.waitForStarted(script[0], VideoClipActivity.class.getName()));
        RecyclerView strip = clip.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> strip.getChildCount() == 10, 10000);
        VideoClipView handles = clip.findViewById(R.id.vcv);
        int second = strip.getChildAt(0).getWidth();
        drag(handles, 10 * second - 2, 8 * second - 5);     // 右柄拖到第 7 秒的缩略图
        int end = handles.getSelectRect().right;
        AppDriver.tap(clip.findViewById(R.id.button2));     // 播放：画面重新排布
        AppDriver.idleUntil(() -> !handles.isLayoutRequested(), 5000);
        assertEquals(end, handles.getSelectRect().right);
    }
}
