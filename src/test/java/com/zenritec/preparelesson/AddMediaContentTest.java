package com.zenritec.preparelesson;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import palette.PaletteView;
import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 脚本里加图片（拍照、本地图片、涂鸦）、本地音频、画板录像、AI 背景、选择题和行里的学生打卡：从启动进入脚本页，添加，上传后文件和脚本行都在服务器上 */
@RunWith(StubServerRunner.class)
public class AddMediaContentTest {
    private int classId;
    private Activity script;
    private Intent started;

    /** 本机的媒体库：一首歌和一张照片（测试自己的输入） */
    public static class PhoneMedia extends ContentProvider {
        static File song, photo;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().contains("audio")) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.SIZE});
                c.addRow(new Object[]{"钟表歌.mp3", "老师", song.getPath(), 3000, song.length()});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (ContentUris.parseId(uri) == 9) c.addRow(new Object[]{photo.getPath()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** 老师（课堂未先建好时新建一个空课堂）打开脚本，点“+”选 type，返回打开的添加页 */
    private Activity addScreen(String mobile, String type, String screen) throws Exception {
        openScript(mobile);
        LessonScriptTest.addAtEnd(script, type);
        started = AppDriver.waitForStarted(script, screen);
        return AppDriver.open(started);
    }

    private RecyclerView openScript(String mobile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (classId == 0) classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == LessonApi.scriptContents(classId).size(), 20000);
        return rv;
    }

    /** 添加页关闭后把结果交回脚本页，上传脚本，返回服务器上唯一的一行（带 command） */
    private String returnAndUpload(Activity added, int command) {
        AppDriver.idleUntil(added::isFinishing, 10000);
        shadowOf(script).receiveResult(started, shadowOf(added).getResultCode(), shadowOf(added).getResultIntent());
        return upload(command);
    }

    private String upload(int command) {
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        AppDriver.tap(script.findViewById(R.id.btn_push));
        AppDriver.idleUntil(script::isFinishing, 20000); // 上传成功后脚本页自己关闭
        assertTrue(LessonApi.scriptContents(classId).get(0).contains("\"command\":" + command));
        return LessonApi.scriptContents(classId).get(0);
    }

    /** 行里 field 的地址指向上传到服务器的文件，返回文件内容 */
    private static byte[] uploaded(String row, String field) {
        Matcher m = Pattern.compile("\"" + field + "\":\\[?\"http://media\\.example/([^\"]+)\"").matcher(row);
        assertTrue(row, m.find());
        byte[] file = UploadApi.file(m.group(1));
        assertNotNull(file);
        return file;
    }

    /** 一张真的 JPEG 照片 */
    private static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** 点 button 打开 screen 的添加页，返回（下一步把它的结果交回 screen） */
    private static Activity child(Activity screen, View button, String page, Intent[] intent) throws Exception {
        button.performClick();
        return opened(screen, page, intent);
    }

    /** screen 打开的添加页（已点过按钮） */
    private static Activity opened(Activity screen, String page, Intent[] intent) throws Exception {
        intent[0] = AppDriver.waitForStarted(screen, page);
        return AppDriver.open(intent[0]);
    }

    /** 点 screen 上的 button 打开添加选项页，等选项出现（权限答复之后）；intent[0] 是打开它的 intent */
    public static Activity options(Activity screen, int button, String nav, Intent[] intent) throws Exception {
        AppDriver.tap(screen.findViewById(button));
        Activity options = opened(screen, nav, intent);
        AppDriver.idleUntil(() -> options.findViewById(R.id.options).getVisibility() == View.VISIBLE, 10000);
        return options;
    }

    private static void back(Activity screen, Intent intent, Activity child) {
        AppDriver.idleUntil(child::isFinishing, 10000);
        shadowOf(screen).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Screens.save draws
    public void punchAsksWithLocalAudio() throws Exception {
        PhoneMedia.song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clock.mp3");
        Files.write(PhoneMedia.song.toPath(), new byte[]{7, 8, 9});
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        Activity punch = addScreen(AppDriver.newAccount("pw1234"), "学生打卡", "com.zenritec.chatui.activity.LessonCommandStudentPunchActivity");
        ((EditText) punch.findViewById(R.id.edt_prepare_question_txt)).setText("听歌说出几点");
        Intent[] audioIntent = new Intent[1], localIntent = new Intent[1];
        AppDriver.tap(punch.findViewById(R.id.addAudioNav));
        Activity audio = opened(punch, "com.zenritec.chatui.activity.PrepareLessonAudioActivity", audioIntent);
        AppDriver.tap(audio.findViewById(R.id.btn_agree));
        Activity local = opened(audio, "com.zenritec.chatui.activity.PrepareLessonLocalAudioActivity", localIntent);
        ListView songs = local.findViewById(R.id.lv_activity_preparelesson_localaudio);
        AppDriver.idleUntil(() -> songs.getAdapter() != null && songs.getCount() == 1, 10000);
        LessonScriptTest.idleUntil(() -> songs.getChildCount() == 1, 10000);
        assertTrue(AppDriver.showsText(songs.getChildAt(0), "钟表歌.mp3"));
        Screens.save(local, "local_audio");
        AppDriver.tap(songs.getChildAt(0));
        back(audio, localIntent[0], local);
        back(punch, audioIntent[0], audio);
        assertEquals(View.VISIBLE, punch.findViewById(R.id.audio).getVisibility());
        assertEquals("只能加一种媒体", View.VISIBLE, punch.findViewById(R.id.addImageNavMask).getVisibility());
        AppDriver.tap(punch.findViewById(R.id.cvConfirm));
        String row = returnAndUpload(punch, 805);
        assertTrue(row, row.contains("\"command\":805") && row.contains("听歌说出几点"));
        assertArrayEquals(new byte[]{7, 8, 9}, uploaded(row, "audioUrl"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Screens.save draws
    public void punchAsksWithDoodlePicture() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs(); // 真机上相册目录本来就有
        Activity punch = addScreen(AppDriver.newAccount("pw1234"), "学生打卡", "com.zenritec.chatui.activity.LessonCommandStudentPunchActivity");
        Intent[] navIntent = new Intent[1], drawIntent = new Intent[1];
        Activity picker = options(punch, R.id.addImageNav, "com.zenritec.function.addLessonMediFileOption.PrepareLessonAddImageOptionNavActivity", navIntent);
        AppDriver.tap(picker.findViewById(R.id.tvLocalImage)); // 相册里选的图没有本地路径（如云端相册）：不带图返回
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.example/photo/1")));
        back(punch, navIntent[0], picker);
        assertTrue(punch.findViewById(R.id.image).getVisibility() != View.VISIBLE);
        Activity nav = options(punch, R.id.addImageNav, "com.zenritec.function.addLessonMediFileOption.PrepareLessonAddImageOptionNavActivity", navIntent);
        Screens.save(nav, "add_image_options");
        AppDriver.tap(nav.findViewById(R.id.tvDoodle));
        Activity panel = opened(nav, "palette.DrawPanelActivity", drawIntent);
        PaletteView palette = panel.findViewById(R.id.palette);
        drawStroke(palette);
        Screens.save(panel, "draw_panel");
        AppDriver.tap(panel.findViewById(R.id.sendPicture));
        String drawn = shadowOf(panel).getResultIntent().getStringExtra("picUrl");
        back(nav, drawIntent[0], panel);
        back(punch, navIntent[0], nav);
        assertEquals(View.VISIBLE, punch.findViewById(R.id.image).getVisibility());
        AppDriver.tap(punch.findViewById(R.id.cvConfirm));
        String row = returnAndUpload(punch, 805);
        assertTrue(row, row.contains("\"command\":805"));
        assertArrayEquals(Files.readAllBytes(new File(drawn).toPath()), uploaded(row, "picUrl"));
    }

    /** 涂鸦板上拍照作底图，相机答了 OK 却没留下照片：画板照常，画一笔照样发送 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 解不出的照片在这里才是 null
    public void drawPanelKeepsWorkingWhenTheCameraLeftNoPhoto() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Activity punch = addScreen(AppDriver.newAccount("pw1234"), "学生打卡", "com.zenritec.chatui.activity.LessonCommandStudentPunchActivity");
        Activity nav = options(punch, R.id.addImageNav, "com.zenritec.function.addLessonMediFileOption.PrepareLessonAddImageOptionNavActivity", new Intent[1]);
        AppDriver.tap(nav.findViewById(R.id.tvDoodle));
        Activity panel = opened(nav, "palette.DrawPanelActivity", new Intent[1]);
        AppDriver.tap(panel.findViewById(R.id.addphoto));
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takephoto));
        shadowOf(panel).receiveResult(shadowOf(panel).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        drawStroke(panel.findViewById(R.id.palette));
        AppDriver.tap(panel.findViewById(R.id.sendPicture));
        assertTrue(new File(shadowOf(panel).getResultIntent().getStringExtra("picUrl")).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Screens.save draws
    public void addsDoodleVideo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 压缩后的视频存在 SD 卡上
        openScript(AppDriver.newAccount("pw1234"));
        LessonScriptTest.addAtEnd(script, "视频");
        AppDriver.tap(MediaPickTest.optionRow("画板录像"));
        started = AppDriver.waitForStarted(script, "palette.doddle.DoodleScreenRecordActivity");
        Activity doodle = AppDriver.open(started);
        TextView record = doodle.findViewById(R.id.tv_record);
        Screens.save(doodle, "doodle_record");
        AppDriver.tap(record);
        // 系统的录屏确认：用户同意
        ShadowActivity.IntentForResult consent = shadowOf(doodle).getNextStartedActivityForResult();
        Bundle granted = new Bundle();
        granted.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(doodle).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(granted));
        AppDriver.idleUntil(() -> "录屏结束".contentEquals(record.getText()), 5000);
        record.performClick();
        AppDriver.idleUntil(doodle::isFinishing, 5000);
        // 模拟的录屏机不写文件：测试替它写下录到的 2 秒视频，解码器的答案也由测试给
        tinyMp4(shadowOf(doodle).getResultIntent().getStringExtra("data"), 2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(script).receiveResult(started, shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
        started = AppDriver.waitForStarted(script, "videoclip.view.VideoClipActivity");
        Activity clip = AppDriver.open(started);
        Screens.save(clip, "video_clip");
        AppDriver.tap(clip.findViewById(R.id.btn_send));
        String row = returnAndUpload(clip, 211);
        File stored = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stored.mp4");
        Files.write(stored.toPath(), uploaded(row, "content"));
        assertEquals("整段录像上传到服务器", 2, MovieCreator.build(stored.getPath()).getTracks().get(0).getSamples().size());
    }

    /** 画板录像压缩后仍大于 20M：提示不能用，不加进脚本，交去压缩的视频还在 */
    @Test
    public void oversizedVideoIsRefusedAndKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity[] scriptPage = new Activity[1];
        Intent[] recording = new Intent[1];
        Activity doodle = palette.doddle.DoodleRecordTest.recordingFromScript(scriptPage, recording);
        AppDriver.tap(doodle.findViewById(R.id.tv_record));
        AppDriver.idleUntil(doodle::isFinishing, 5000);
        tinyMp4(shadowOf(doodle).getResultIntent().getStringExtra("data"), 8, new String(new char[3 << 20]).replace('\0', 'x')); // 每秒 3M，共 24M
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        shadowOf(scriptPage[0]).receiveResult(recording[0], shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
        Intent clipIntent = AppDriver.waitForStarted(scriptPage[0], "videoclip.view.VideoClipActivity");
        Activity clip = AppDriver.open(clipIntent);
        AppDriver.tap(clip.findViewById(R.id.btn_send));
        AppDriver.idleUntil(clip::isFinishing, 20000);
        String video = shadowOf(clip).getResultIntent().getStringExtra("src");
        shadowOf(scriptPage[0]).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文件压缩后大于20M,不能使用"), 20000);
        assertEquals(0, ((RecyclerView) scriptPage[0].findViewById(R.id.prepare_lesson_main_list)).getAdapter().getItemCount());
        assertTrue(video, new File(video).exists());
    }

    private static void tinyMp4(String path, int seconds) throws Exception {
        tinyMp4(path, seconds, null);
    }

    /** 用 mp4parser 在 path 写一段 seconds 秒的 mp4（一条字幕轨，每秒一句 line，null 时是 "s0"、"s1"…），并告诉模拟的取帧器它的时长和每秒的画面 */
    private static void tinyMp4(String path, int seconds, String line) throws Exception {
        TextTrackImpl text = new TextTrackImpl();
        for (int s = 0; s < seconds; s++) text.getSubs().add(new TextTrackImpl.Line(s * 1000L, s * 1000L + 1000, line == null ? "s" + s : line));
        Movie movie = new Movie();
        movie.addTrack(text);
        try (FileOutputStream out = new FileOutputStream(path)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        for (long us = 0; us < seconds * 1000000L; us += 1000000) {
            ShadowMediaMetadataRetriever.addFrame(path, us, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    public void rowGetsCameraPicture() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        LessonApi.addScript(classId, 203, String.format(LessonScriptTest.SPEECH, "看这个钟"));
        RecyclerView rv = openScript(mobile);
        // 行上的“+”给这一行加子指令：这里的指令对话框有图片组
        addToRow(rv, "图片");
        ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_preparelesson);
        sources.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(script).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 相机把照片写到请求里给的文件
        String shot = ReflectionHelpers.getField(ReflectionHelpers.getField(rv.getAdapter(), "mShowPictureFunListHelper"), "takePhotoUrl");
        Files.copy(photo("shot.jpg").toPath(), new File(shot).toPath());
        shadowOf(script).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        String row = upload(221);
        assertTrue(row, row.contains("看这个钟") && row.contains("\"command\":221"));
        assertTrue(uploaded(row, "content").length > 0);
    }

    @Test
    public void addsAiWithGalleryPicture() throws Exception {
        PhoneMedia.photo = photo("clock.jpg");
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        Activity ai = addScreen(AppDriver.newAccount("pw1234"), "AI", "com.zenritec.chatui.activity.PrepareLessonAIActivity");
        AppDriver.tap(ai.findViewById(R.id.save));
        assertTrue("没有背景时不能保存", !ai.isFinishing());
        RecyclerView slots = ai.findViewById(R.id.rv);
        AppDriver.bound(slots, 1).findViewById(R.id.add).performClick();
        ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_preparelesson);
        sources.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(ai).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(ai).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9)));
        AppDriver.tap(ai.findViewById(R.id.save));
        String row = returnAndUpload(ai, 218);
        assertTrue(row, row.contains("\"command\":218"));
        assertTrue(uploaded(row, "background").length > 0);
    }

    /** AI 的背景图在上传前已从手机上删掉，上传失败：提示失败，脚本不存到服务器，脚本页留着 */
    @Test
    public void aiWhoseBackgroundFailsToUploadIsNotSaved() throws Exception {
        PhoneMedia.photo = photo("gone.jpg");
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        Activity ai = addScreen(AppDriver.newAccount("pw1234"), "AI", "com.zenritec.chatui.activity.PrepareLessonAIActivity");
        AppDriver.bound(ai.findViewById(R.id.rv), 1).findViewById(R.id.add).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_preparelesson)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(ai).getNextStartedActivityForResult();
        shadowOf(ai).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9)));
        AppDriver.tap(ai.findViewById(R.id.save));
        AppDriver.idleUntil(ai::isFinishing, 10000);
        for (Object path : (java.util.List<?>) shadowOf(ai).getResultIntent().getSerializableExtra("result")) new File((String) path).delete();
        shadowOf(script).receiveResult(started, shadowOf(ai).getResultCode(), shadowOf(ai).getResultIntent());
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        AppDriver.tap(script.findViewById(R.id.btn_push));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null && AppDriver.showsText(ShadowToast.getLatestToast().getView(), "上传资源失败,请稍后重试"), 20000);
        long end = System.currentTimeMillis() + 3000;   // 失败后不再接着存
        AppDriver.idleUntil(() -> script.isFinishing() || System.currentTimeMillis() > end, 10000);
        assertTrue(LessonApi.scriptContents(classId).isEmpty() && !script.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Screens.save draws
    public void addsChoiceQuestion() throws Exception {
        Activity q = addScreen(AppDriver.newAccount("pw1234"), "选择题", "com.zenritec.chatui.activity.PrepareLessonQuestionActivity");
        ListView lv = q.findViewById(R.id.lv_replies);
        assertEquals("题目和两个答案", 3, lv.getAdapter().getCount());
        sentence(q, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_txt), "几点了？");
        sentence(q, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_txt), "三点");
        sentence(q, lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_txt), "四点");
        Screens.save(q, "question_choice");
        AppDriver.tap(q.findViewById(R.id.tv_ok));
        assertTrue("没有正确答案时不能保存", !q.isFinishing());
        AppDriver.tap(lv.getChildAt(1).findViewById(R.id.iv_answer));   // 正确答案
        AppDriver.tap(q.findViewById(R.id.tv_ok));
        String row = returnAndUpload(q, 401);
        assertTrue(row, row.contains("\"command\":401") && row.contains("几点了？"));
        Matcher m = Pattern.compile("\"text\":\"三点\",[^}]*\"bAnswer\":true|\"bAnswer\":true,[^}]*\"text\":\"三点\"").matcher(row);
        assertTrue(row, m.find() && !row.matches(".*\"text\":\"四点\"[^}]*\"bAnswer\":true.*"));
    }

    /** 行上的“+”加学生打卡：这一行显示两条指令，点第二条重新打开打卡页 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Screens.save draws
    public void rowGetsStudentPunch() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        LessonApi.addScript(classId, 203, String.format(LessonScriptTest.SPEECH, "先听我说"));
        RecyclerView rv = openScript(mobile);
        addToRow(rv, "学生打卡");
        started = AppDriver.waitForStarted(script, "com.zenritec.chatui.activity.LessonCommandStudentPunchActivity");
        Activity punch = AppDriver.open(started);
        ((EditText) punch.findViewById(R.id.edt_prepare_question_txt)).setText("再拍一张钟表");
        AppDriver.tap(punch.findViewById(R.id.cvConfirm));
        back(script, started, punch);
        ListView cmds = LessonScriptTest.row(rv, 0).findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> cmds.getChildCount() == 2, 10000);
        Screens.save(script, "script_row_two_commands");
        AppDriver.tap(cmds.getChildAt(1).findViewById(R.id.iv_mod));
        Activity again = AppDriver.open(AppDriver.waitForStarted(script, "com.zenritec.chatui.activity.LessonCommandStudentPunchActivity"));
        assertEquals("再拍一张钟表", ((EditText) again.findViewById(R.id.edt_prepare_question_txt)).getText().toString());
        String row = upload(805);
        assertTrue(row, row.contains("先听我说") && row.contains("再拍一张钟表"));
    }

    /** 点脚本第一行的“+”，在指令对话框里选 type（加为这一行的子指令） */
    private static void addToRow(RecyclerView rv, String type) {
        AppDriver.tap(LessonScriptTest.row(rv, 0).findViewById(R.id.iv_add));
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        int[] next = {0};
        LessonScriptTest.idleUntil(() -> LessonScriptTest.find(groups, type) != null || groups.getAdapter() != null
                && scrolledTo(groups, Math.min(next[0]++ / 3, groups.getAdapter().getItemCount() - 1)), 10000);
        LessonScriptTest.tapText(groups, type);
    }

    private static boolean scrolledTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        return false;
    }

    /** 点 button 打开输入句子的页面，填 text 确定，结果交回 screen */
    private static void sentence(Activity screen, View button, String text) throws Exception {
        Intent[] edit = new Intent[1];
        Activity sentence = child(screen, button, "com.zenritec.chatui.activity.PrepareLessonQuestionSentenceActivity", edit);
        ((EditText) sentence.findViewById(R.id.edt_activity_preparelesson_qa_sentence)).setText(text);
        AppDriver.tap(sentence.findViewById(R.id.tv_top_right));
        back(screen, edit[0], sentence);
    }

    /** 在画板上画一笔 */
    public static void drawStroke(View palette) {
        long t = SystemClock.uptimeMillis();
        palette.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        palette.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 90, 0));
        palette.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 100, 0));
    }
}
