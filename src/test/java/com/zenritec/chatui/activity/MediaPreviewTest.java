package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.preparelesson.AddMediaContentTest;
import com.zenritec.preparelesson.LessonScriptTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import palette.doddle.DoodleRecordTest;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play a video and preview a photo: both from the start (a script's question video; a doodle on a script's punch screen). */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPreviewTest {
    /** 从启动：老师的脚本里一行带子指令选择题（题目是服务器上的视频），点开子指令，再点题目的视频播放，播完关闭 */
    @Test
    public void videoPlaysToTheEndAndCloses() throws Exception {
        String video = "http://media.example/clock.mp4";
        Activity question = questionWithVideo(video);
        questionVideo(question).performClick();
        Activity play = AppDriver.open(AppDriver.waitForStarted(question, VideoPlayActivity.class.getName()));
        ShadowVideoView vv = shadowOf((VideoView) play.findViewById(R.id.video_view));
        assertEquals(video, vv.getVideoURIString());
        assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
        vv.getOnCompletionListener().onCompletion(null);
        assertTrue(play.isFinishing());
    }

    /** 长按题目的视频，菜单里点“删除”，题目不再带视频 */
    @Test
    public void questionVideoIsRemovedThroughItsMenu() throws Exception {
        Activity question = questionWithVideo("http://media.example/clock.mp4");
        questionVideo(question).performLongClick();
        AppDriver.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del));
        assertEquals(View.GONE, questionVideo(question).getVisibility());
    }

    /** 从启动：老师的脚本里一行带子指令选择题（题目是服务器上的视频），点开子指令，返回选择题页 */
    private static Activity questionWithVideo(String video) throws Exception {
        Activity script = DoodleRecordTest.teacherScript(new Object[]{203, "[{\"command\":203,\"name\":\"语音合成\",\"content\":\"看视频\"},"
                + "{\"command\":401,\"name\":\"选择题\",\"ext\":{\"practice\":{\"question\":{\"text\":\"几点了？\",\"videoUrl\":\"" + video + "\"},"
                + "\"options\":[{\"text\":\"三点\",\"bAnswer\":true},{\"text\":\"四点\"}]}}}]"});
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        ListView subs = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.lv);
        AppDriver.tap(subs.getChildAt(1).findViewById(R.id.cmdpanel));   // 行的指令表：0 是行本身，1 是选择题
        return AppDriver.open(AppDriver.waitForStarted(script, PrepareLessonQuestionActivity.class.getName()));
    }

    /** 题目（列表的头）里的视频 */
    private static View questionVideo(Activity question) {
        ListView replies = question.findViewById(R.id.lv_replies);
        return replies.getAdapter().getView(0, null, replies).findViewById(R.id.iv_video);
    }

    /** 从启动：老师的脚本 › “+” › 学生打卡 › 加图片 › 涂鸦，画一笔发送；打卡页上点这张图看大图 */
    @Test
    public void photoShownFull() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs(); // 真机上相册目录本来就有
        Activity script = DoodleRecordTest.teacherScript();
        LessonScriptTest.addAtEnd(script, "学生打卡");
        Activity punch = AppDriver.open(AppDriver.waitForStarted(script, LessonCommandStudentPunchActivity.class.getName()));
        Intent[] toNav = new Intent[1];
        Activity nav = AddMediaContentTest.options(punch, R.id.addImageNav, "com.zenritec.function.addLessonMediFileOption.PrepareLessonAddImageOptionNavActivity", toNav);
        AppDriver.tap(nav.findViewById(R.id.tvDoodle));
        Intent toPanel = AppDriver.waitForStarted(nav, "palette.DrawPanelActivity");
        Activity panel = AppDriver.open(toPanel);
        View palette = panel.findViewById(R.id.palette);
        AddMediaContentTest.drawStroke(palette);
        AppDriver.tap(panel.findViewById(R.id.sendPicture));
        String drawn = shadowOf(panel).getResultIntent().getStringExtra("picUrl");
        int width = BitmapFactory.decodeFile(drawn).getWidth();
        shadowOf(nav).receiveResult(toPanel, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        AppDriver.idleUntil(nav::isFinishing, 10000);
        shadowOf(punch).receiveResult(toNav[0], shadowOf(nav).getResultCode(), shadowOf(nav).getResultIntent());

        ImageView shot = punch.findViewById(R.id.image);
        AppDriver.idleUntil(() -> shot.getDrawable() != null, 10000);
        AppDriver.tap(shot);
        Activity preview = AppDriver.open(AppDriver.waitForStarted(punch, PreviewPhotoActivity.class.getName()));
        assertEquals("file://" + drawn, preview.getIntent().getStringExtra("imageUrl"));
        ImageView iv = preview.findViewById(R.id.iv_preview_photo);
        AppDriver.idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == width, 10000);
        Screens.save(preview, "photo-preview");
    }
}
