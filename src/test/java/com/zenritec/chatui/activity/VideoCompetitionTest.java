package com.zenritec.chatui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;
import stubserver.VideoApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Student videos and the video competition, from the start (StudyVedioTest.studyVideos): upload a recorded video, ask the teacher to comment, enter it. */
@RunWith(StubServerRunner.class)
public class VideoCompetitionTest {
    /** Taps the confirm button of the tip dialog the last tap opened. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
    }

    @Test
    public void recordedVideoUploadedSentForCommentAndEntered() throws Exception {
        VideoApi.addActivity(31, "春季视频大赛", System.currentTimeMillis(), System.currentTimeMillis() + 86400000L);
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7742, "小军", "epal-7742", "qy");
        Activity page = StudyVedioTest.studyVideos(mobile);
        // 录像页录好的本地视频，在登录用户名下的目录里，点“本地视频”时才读（系统的解码器在这里没有：时长和封面交给 Robolectric 的播放器和 retriever）
        File dir = new File(VedioRecordActivity.vedioLocalPath + QuasaraApplication.getInstance().getUserName());
        dir.mkdirs();
        File video = new File(dir, "lesson.mp4");
        Files.write(video.toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));
        String path = dir + "/" + video.getName();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); // getFrameAtTime() 读 1 微秒处

        ListView mine = page.findViewById(R.id.mListView);
        ListView local = page.findViewById(R.id.mListView3);
        AppDriver.idleUntil(() -> mine.getAdapter() != null, 10000);
        AppDriver.tap(page.findViewById(R.id.local_vedios));
        AppDriver.idleUntil(() -> local.getAdapter() != null && local.getAdapter().getCount() == 1, 10000);
        local.getAdapter().getView(0, null, local).findViewById(R.id.tv_more).performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_vedio));
        confirm();
        AppDriver.idleUntil(() -> mine.getAdapter().getCount() == 1, 20000);
        JsonObject saved = JsonParser.parseString(AppDriver.get("/wechat/v2/video/getAllVedioByStudentId?studentId=7742"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(path, saved.get("localfileId").getAsString());
        String key = saved.get("vUrl").getAsString().replace("http://word.video-service.example/", "");
        assertArrayEquals(Files.readAllBytes(video.toPath()), UploadApi.file(key));

        // 发给老师点评
        Button comment = mine.getAdapter().getView(0, null, mine).findViewById(R.id.bt_comment1);
        assertEquals("发给老师", comment.getText().toString());
        comment.performClick();
        confirm();
        AppDriver.idleUntil(() -> "已发送".contentEquals(((Button) mine.getAdapter().getView(0, null, mine)
                .findViewById(R.id.bt_comment1)).getText()), 10000);
        assertTrue(AppDriver.get("/wechat/v2/video/getAllVedioByStudentId?studentId=7742").contains("\"commentStatus\":0"));

        // 用这条视频参加大赛
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_more).performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.videocompetition));
        Activity takePart = AppDriver.open(AppDriver.waitForStarted(page, TakePartActivity.class.getName()));
        AppDriver.find(takePart.getWindow().getDecorView(), EditText.class).setText("31");
        AppDriver.find(takePart.getWindow().getDecorView(), Button.class).performClick();
        AppDriver.idleUntil(takePart::isFinishing, 10000);
        assertTrue(AppDriver.get("/wechat/v2/video/getMatchVideo?studentId=7742").contains("春季视频大赛"));
    }
}
