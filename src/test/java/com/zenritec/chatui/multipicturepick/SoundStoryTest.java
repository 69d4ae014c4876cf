package com.zenritec.chatui.multipicturepick;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.media.MediaRecorder;
import android.view.View;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.soundstory.MaterialLibActivity;
import com.zenritec.chatui.me.MeTest;
import com.zenritec.function.teacherCourseManage.ClassManageTest;
import com.zenritec.chatui.soundstory.WorksManagerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.chatui.soundstory.SoundStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick pictures from the gallery, record a sound story over them, upload it and manage the works: [Me] › 图片库, then 素材库 › 我的作品. */
@RunWith(StubServerRunner.class)
public class SoundStoryTest {
    /** 系统媒体库（相册）：查询 DATA 列时返回测试放进去的图片路径 */
    public static class Gallery extends ContentProvider {
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String picture(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppDriver.showsText(d.getWindow().getDecorView(), text);
    }

    @Test
    public void picturesPickedStoryRecordedUploadedListedAndDeleted() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zoo");
        dir.mkdirs();
        String p1 = picture(dir, "a.jpg");
        Gallery.paths = new String[]{p1, picture(dir, "b.jpg")};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority());

        String mobile = AppDriver.newAccount("pw1234");
        Activity main = AppDriver.login(mobile, "pw1234");
        Activity folders = MeTest.meRow(main, R.id.fm_picture_lib, ImgFileListActivity.class.getName());
        ListView lv = folders.findViewById(R.id.activity_imgfilelist_listview);
        AppDriver.idleUntil(() -> lv.getAdapter() != null, 5000);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);

        Activity grid = AppDriver.open(AppDriver.waitForStarted(folders, PhotoGrallyActivity.class.getName()));
        GridView gv = grid.findViewById(R.id.activity_img_select_gridview);
        assertEquals(2, gv.getAdapter().getCount());
        gv.getAdapter().getView(0, null, gv).performClick();
        gv.getAdapter().getView(1, null, gv).performClick();
        AppDriver.tap(grid.findViewById(R.id.completeBtn));
        Intent toStory = AppDriver.waitForStarted(grid, SoundStoryActivity.class.getName());
        assertEquals(2, ((java.util.List<?>) toStory.getSerializableExtra("EXTRA")).size());

        Activity story = AppDriver.open(toStory);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.ET_input_dialog_content)).setText("动物园");
        AppDriver.tap(name.findViewById(R.id.BTN_dialog_extra));
        TextView title = story.findViewById(R.id.TV_title);
        AppDriver.idleUntil(() -> title.getText().toString().equals("绘本配音(动物园)"), 10000);

        byte[] take = "voice of page one".getBytes(StandardCharsets.UTF_8);
        for (int page = 0; page < 2; page++) {
            AppDriver.tap(story.findViewById(R.id.IV_record));
            assertEquals("正在录音", ((TextView) story.findViewById(R.id.TV_recordAndPlay)).getText().toString());
            // 麦克风录下的内容：Robolectric 的录音机不写文件，由测试写到它的输出文件
            MediaRecorder recorder = ReflectionHelpers.getField(story, "mMediaRecorder");
            Files.write(Paths.get(shadowOf(recorder).getOutputPath()), take);
            AppDriver.tap(story.findViewById(R.id.IV_save));
            AppDriver.idleUntil(() -> story.findViewById(R.id.IV_queding).isShown(), 5000);
            if (page == 0) {   // 最后一页还没录就点完成：提示先录，不上传
                AppDriver.tap(story.findViewById(R.id.IV_queding));
                assertEquals("你还有没有录制的图片，你还不能保存", ClassManageTest.toastText());
            }
        }
        AppDriver.tap(story.findViewById(R.id.IV_queding));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> dialogShows("上传成功，是否发送给小孩"), 20000);

        JsonObject work = JsonParser.parseString(AppDriver.get("/wechat/api/getUploadFileList?type=soundStory&userId=" + mobile))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("动物园", work.get("fileName").getAsString());
        String record = work.getAsJsonObject("musicUrl").getAsJsonArray("itemlist").get(0).getAsJsonObject().get("record").getAsString();
        assertArrayEquals(take, UploadApi.file(record.replace("http://word.picturebook.example/", "")));

        // 作品管理（[我] › 素材库 › 我的作品）：列出已上传的绘本，长按删除
        Activity lib = MeTest.meRow(main, R.id.fm_material_lib, MaterialLibActivity.class.getName());
        ((ListView) ((android.view.ViewGroup) lib.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);   // 我的作品
        Activity works = AppDriver.open(AppDriver.waitForStarted(lib, WorksManagerActivity.class.getName()));
        ListView list = works.findViewById(R.id.LV_);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("动物园", ((TextView) row.findViewById(R.id.TV_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.TV_uploadtip).getVisibility());
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 0, 10000);
        assertTrue(AppDriver.get("/wechat/api/getUploadFileList?type=soundStory&userId=" + mobile).contains("\"data\":[]"));
    }

    /** 本机有一本没上传的，服务器上还有一本本机没有的（别的手机传的）：后者算已上传，删除时服务器上也删掉，再打开不再出现 */
    @Test
    public void aWorkOnlyOnTheServerIsDeletedThere() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        Activity main = AppDriver.login(mobile, "pw1234");
        com.zenritec.chatui.soundstory.SoundStoryModel draft = new com.zenritec.chatui.soundstory.SoundStoryModel();
        draft.name = "小猫";
        draft.fileSavePath = new File(Environment.getExternalStorageDirectory(), "cat").getPath();
        draft.itemlist.add(new com.zenritec.chatui.soundstory.SoundStoryItemModel(new File(draft.fileSavePath, "1.jpg").getPath(), ""));
        com.zenritec.chatui.db.NewSoundStoryDBHelper.getInstance().insert(draft);
        AppDriver.get("/wechat/api/saveUploadFileInfo?type=soundStory&fileName=tortoise&userId=" + mobile
                + "&musicUrl=" + java.net.URLEncoder.encode("{\"name\":\"龟兔\",\"fileSavePath\":\"/sdcard/QuasaraPal/tortoise\",\"itemlist\":[{\"img\":\"http://word.picturebook.example/1.jpg\"}]}", "UTF-8"));
        Activity lib = MeTest.meRow(main, R.id.fm_material_lib, MaterialLibActivity.class.getName());
        ListView content = (ListView) ((android.view.ViewGroup) lib.findViewById(android.R.id.content)).getChildAt(0);
        content.performItemClick(null, 1, 1);   // 我的作品
        ListView list = AppDriver.open(AppDriver.waitForStarted(lib, WorksManagerActivity.class.getName())).findViewById(R.id.LV_);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);   // 龟兔（本机的排在前）
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
        assertTrue(AppDriver.get("/wechat/api/getUploadFileList?type=soundStory&userId=" + mobile).contains("\"data\":[]"));
        content.performItemClick(null, 1, 1);
        ListView again = AppDriver.open(AppDriver.waitForStarted(lib, WorksManagerActivity.class.getName())).findViewById(R.id.LV_);
        AppDriver.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1, 10000);
    }

    /** 长按本机的一本：只问是否删除，不同时打开它的录音页 */
    @Test
    public void longPressOnALocalWorkOnlyAsksToDelete() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        com.zenritec.chatui.soundstory.SoundStoryModel draft = new com.zenritec.chatui.soundstory.SoundStoryModel();
        draft.name = "小狗";
        draft.fileSavePath = new File(Environment.getExternalStorageDirectory(), "dog").getPath();
        draft.itemlist.add(new com.zenritec.chatui.soundstory.SoundStoryItemModel(new File(draft.fileSavePath, "1.jpg").getPath(), ""));
        com.zenritec.chatui.db.NewSoundStoryDBHelper.getInstance().insert(draft);
        Activity lib = MeTest.meRow(main, R.id.fm_material_lib, MaterialLibActivity.class.getName());
        ((ListView) ((android.view.ViewGroup) lib.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);   // 我的作品
        Activity works = AppDriver.open(AppDriver.waitForStarted(lib, WorksManagerActivity.class.getName()));
        ListView list = works.findViewById(R.id.LV_);
        AppDriver.idleUntil(() -> AppDriver.shownRow(list, "小狗") != null, 10000);
        // a finger held on the row past the long-press time, then lifted
        View row = AppDriver.shownRow(list, "小狗");
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialogShows("是否确定删除"));
        assertEquals(null, shadowOf(works).getNextStartedActivity());
    }
}
