package com.zenritec.function.punch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubserver.PunchApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 打卡（jobs.md 2.12）：拍一段视频打卡；录一段音打卡；卡圈里录语音批语。文件经七牛传到服务器，打卡动态（或页面）拿到它的地址 */
@RunWith(StubServerRunner.class)
public class PunchMediaTest {
    /** 拍摄视频：相机录好，预览页确认后回到打卡页（压缩），提交 */
    @Test
    public void punchWithARecordedVideo() throws Exception {
        ActivityController<PunchNavActivity> controller = punch(9421);
        PunchNavActivity punch = controller.get();
        files(punch).findViewById(R.id.iv_add_video_nav).performClick();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // 拍摄视频
        Activity record = AppDriver.open(AppDriver.waitForStarted(punch, "com.zenritec.function.punch.VideoRecordActivity"));
        // 相机把视频写进录像页给的文件
        ShadowActivity.IntentForResult camera = shadowOf(record).getNextStartedActivityForResult();
        String made = ((android.net.Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        byte[] bytes = "a recorded video".getBytes("UTF-8");
        Files.write(new File(record.getExternalFilesDir(Environment.DIRECTORY_MOVIES), made).toPath(), bytes);
        shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Activity preview = AppDriver.open(AppDriver.waitForStarted(record, "com.zenritec.function.punch.VideoPreviewActivity"));
        preview.findViewById(R.id.tv_commit).performClick();
        controller.newIntent(AppDriver.waitForStarted(preview, "com.zenritec.function.punch.PunchNavActivity"));
        AppDriver.idleUntil(() -> files(punch).findViewById(R.id.ivDeleteVideo) != null, 10000);
        punch.findViewById(R.id.btnSubmit).performClick();
        assertUploaded(9421, "video", bytes);
    }

    /** 录音：点录音开始，点完成结束并转码，提交 */
    @Test
    public void punchWithARecording() throws Exception {
        PunchNavActivity punch = punch(9431).get();
        files(punch).findViewById(R.id.iv_add_audio_nav).performClick();
        AppDriver.idleUntil(() -> punch.findViewById(R.id.tape).getVisibility() == View.VISIBLE, 10000);
        punch.findViewById(R.id.tvFinishTaping).performClick();
        AppDriver.idleUntil(() -> punch.findViewById(R.id.playback).getVisibility() == View.VISIBLE, 20000);
        punch.findViewById(R.id.btnSubmit).performClick();
        AppDriver.idleUntil(() -> PunchApi.media(55, 9431, "voice").size() == 1, 20000);
        String url = PunchApi.media(55, 9431, "voice").get(0);
        assertTrue(url, url.startsWith("http://files.example/") && url.endsWith(".mp3"));
        assertTrue(UploadApi.file(url.substring("http://files.example/".length())).length > 0);
    }

    /** 卡圈：页面脚本要录音批语（share.tape），录好的音频上传后把地址和时长交回页面 */
    @Test
    public void punchPostGetsAVoiceComment() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 与 TodoFragment2 打开卡圈的方式相同
        String page = "https://wechat.school.example/wechat/lesson/newMoment/html/circlip.html?student=56&teacher=0&type=2&sn=1.1.1";
        PunchPostsActivity posts = (PunchPostsActivity) AppDriver.open(new Intent(main, PunchPostsActivity.class).putExtra("url", page));
        posts.tape();
        ShadowActivity.IntentForResult asked = shadowOf(posts).getNextStartedActivityForResult();
        File voice = File.createTempFile("post", ".mp3");
        byte[] bytes = "a voice comment on a post".getBytes("UTF-8");
        Files.write(voice.toPath(), bytes);
        shadowOf(posts).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("recordLocalPath", voice.getPath()).putExtra("length", 3));
        android.webkit.WebView web = posts.findViewById(R.id.webView);
        AppDriver.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:adCallJSFunction("), 20000);
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.endsWith("',3)"));
        String url = call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\''));
        assertArrayEquals(bytes, UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1)));
    }

    /** 从登录起，以 TodoFragment2 打开打卡页的方式打开（学生 55，课程 classCourseId） */
    private static ActivityController<PunchNavActivity> punch(int classCourseId) throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(PunchNavActivity.class, new Intent(main, PunchNavActivity.class)
                .putExtra("classRoomId", classCourseId + 1).putExtra("studentId", 55).putExtra("classCourseId", classCourseId)).setup();
    }

    private static RecyclerView files(Activity punch) {
        RecyclerView files = punch.findViewById(R.id.rvAdditionalFiles);
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        return files;
    }

    private static void assertUploaded(int classCourseId, String kind, byte[] bytes) throws Exception {
        AppDriver.idleUntil(() -> PunchApi.media(55, classCourseId, kind).size() == 1, 20000);
        String url = PunchApi.media(55, classCourseId, kind).get(0);
        assertTrue(url, url.startsWith("http://files.example/"));
        assertArrayEquals(bytes, UploadApi.file(url.substring("http://files.example/".length())));
    }
}
