package com.zenritec.function.punch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.PunchApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 打卡：拍一段视频打卡；录一段音打卡；卡圈里录语音批语。文件经七牛传到服务器，打卡动态（或页面）拿到它的地址 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PunchMediaTest {
    /** 拍摄视频：相机录好（5 MB，大于 4 MB 的文件七牛分块上传），预览页确认后回到打卡页（压缩），提交 */
    @Test
    public void punchWithARecordedVideo() throws Exception {
        Activity punch = punch(9421);
        AppDriver.tap(files(punch).findViewById(R.id.iv_add_video_nav));
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) window.getContentView();
        AppDriver.idleUntil(() -> options.getChildCount() == options.getAdapter().getCount(), 10000);
        Screens.save(window, "punch-add-video-options");
        AppDriver.tap(options.getChildAt(1)); // 拍摄视频
        Activity record = AppDriver.open(AppDriver.waitForStarted(punch, "com.zenritec.function.punch.VideoRecordActivity"));
        // 相机把视频写进录像页给的文件
        ShadowActivity.IntentForResult camera = shadowOf(record).getNextStartedActivityForResult();
        String made = ((android.net.Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        byte[] bytes = new byte[5 * 1024 * 1024 + 123];
        new java.util.Random(7).nextBytes(bytes);
        Files.write(new File(record.getExternalFilesDir(Environment.DIRECTORY_MOVIES), made).toPath(), bytes);
        shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Activity preview = AppDriver.open(AppDriver.waitForStarted(record, "com.zenritec.function.punch.VideoPreviewActivity"));
        Screens.save(preview, "punch-video-preview");
        AppDriver.tap(preview.findViewById(R.id.tv_commit));
        // 预览页启动打卡页：系统把 intent 交给已开着的打卡页
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(punch,
                AppDriver.waitForStarted(preview, "com.zenritec.function.punch.PunchNavActivity"));
        AppDriver.idleUntil(() -> files(punch).findViewById(R.id.ivDeleteVideo) != null, 20000);
        Screens.save(punch, "punch-form-video");
        AppDriver.tap(punch.findViewById(R.id.btnSubmit));
        assertUploaded(punch, "video", bytes);
    }

    /** 文件名里有空格的视频（my video.mp4）：照样压缩、加进打卡 */
    @Test
    public void videoWhosePathHoldsASpaceIsAdded() throws Exception {
        Activity punch = punch(9426);
        File video = new File(punch.getCacheDir(), "my video.mp4");
        Files.write(video.toPath(), "a short video".getBytes("UTF-8"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(punch,
                new Intent(punch, PunchNavActivity.class).putExtra("videoLocalPath", video.getPath()));
        AppDriver.idleUntil(() -> files(punch).findViewById(R.id.ivDeleteVideo) != null, 20000);
    }

    /** 录音：点录音开始，点完成结束并转码，提交 */
    @Test
    public void punchWithARecording() throws Exception {
        Activity punch = punch(9431);
        AppDriver.tap(files(punch).findViewById(R.id.iv_add_audio_nav));
        AppDriver.idleUntil(() -> punch.findViewById(R.id.tape).getVisibility() == View.VISIBLE, 10000);
        AppDriver.tap(punch.findViewById(R.id.tvFinishTaping));
        // 点完成即显示回放，录音线程随后才转码（“正在生成音频”）：等到转出的音频写好、原始录音删掉
        File raw = new File(Environment.getExternalStorageDirectory(), "originFile.raw");
        File made = new File(punch.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "CommentAudio");
        AppDriver.idleUntil(() -> made.list() != null && made.list().length == 1 && !raw.exists()
                && punch.findViewById(R.id.playback).getVisibility() == View.VISIBLE, 20000);
        Screens.save(punch, "punch-form-playback");
        AppDriver.tap(punch.findViewById(R.id.btnSubmit));
        int courseId = punch.getIntent().getIntExtra("classCourseId", 0);
        AppDriver.idleUntil(() -> PunchApi.media(9431, courseId, "voice").size() == 1, 20000);
        String url = PunchApi.media(9431, courseId, "voice").get(0);
        assertTrue(url, url.startsWith("http://files.example/") && url.endsWith(".mp3"));
        assertTrue(UploadApi.file(url.substring("http://files.example/".length())).length > 0);
    }

    /** 卡圈：页面脚本要录音批语（share.tape），录好的音频上传后把地址和时长交回页面 */
    @Test
    public void punchPostGetsAVoiceComment() throws Exception {
        File voice = File.createTempFile("post", ".mp3");
        byte[] bytes = "a voice comment on a post".getBytes("UTF-8");
        Files.write(voice.toPath(), bytes);
        PunchPostsActivity posts = postWithVoice(9441, voice);
        android.webkit.WebView web = posts.findViewById(R.id.webView);
        AppDriver.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:adCallJSFunction("), 20000);
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.endsWith("',3)"));
        String url = call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\''));
        assertArrayEquals(bytes, UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1)));
    }

    /** 卡圈：批语音频传不上去（空文件）时，放下“正在上传音频”，问是否重试 */
    @Test
    public void failedVoiceCommentUploadEndsItsLoading() throws Exception {
        postWithVoice(9442, File.createTempFile("post", ".mp3"));
        AppDriver.idleUntil(() -> showing("音频上传失败,是否重试?"), 20000);
        assertFalse(showing("正在上传音频"));
    }

    /** 卡圈页的脚本要录音批语（share.tape），录音页交回 3 秒的音频 voice */
    private static PunchPostsActivity postWithVoice(int studentId, File voice) throws Exception {
        PunchPostsActivity posts = PunchPhotoTest.postsScreen(studentId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        posts.tape();
        ShadowActivity.IntentForResult asked = shadowOf(posts).getNextStartedActivityForResult();
        shadowOf(posts).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("recordLocalPath", voice.getPath()).putExtra("length", 3));
        return posts;
    }

    private static boolean showing(String text) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && AppDriver.showsText(d.getWindow().getDecorView(), text));
    }

    /** 从登录起：今日任务 › 课 › 打卡（PunchPhotoTest.punchScreen），并授予拍摄、录音、读写文件的权限 */
    private static Activity punch(int studentId) throws Exception {
        Activity punch = PunchPhotoTest.punchScreen(studentId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return punch;
    }

    private static RecyclerView files(Activity punch) {
        RecyclerView files = punch.findViewById(R.id.rvAdditionalFiles);
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        return files;
    }

    private static void assertUploaded(Activity punch, String kind, byte[] bytes) throws Exception {
        int studentId = punch.getIntent().getIntExtra("studentId", 0);
        int classCourseId = punch.getIntent().getIntExtra("classCourseId", 0);
        AppDriver.idleUntil(() -> PunchApi.media(studentId, classCourseId, kind).size() == 1, 20000);
        String url = PunchApi.media(studentId, classCourseId, kind).get(0);
        assertTrue(url, url.startsWith("http://files.example/"));
        assertArrayEquals(bytes, UploadApi.file(url.substring("http://files.example/".length())));
    }
}
