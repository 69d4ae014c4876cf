package com.zenritec.preparelesson;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 脚本里加视频：选“本地视频”，在本机视频里挑一个，它的路径交给视频剪辑页 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickTest {
    /** 本机的媒体库里有一段视频（测试自己的输入） */
    public static class VideoStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
            if (uri.getPathSegments().size() < 4 || ContentUris.parseId(uri) == 7) c.addRow(new Object[]{7L, "认识钟表.mp4", "/sdcard/DCIM/clock.mp4"});
            return c;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** 脚本页视频选项弹窗里显示 text 的那一行（屏上的行） */
    public static View optionRow(String text) {
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_questionContent);
        AppDriver.idleUntil(() -> options.getChildCount() > 0, 5000);
        View row = AppDriver.shownRow(options, text);
        if (row == null) throw new AssertionError("no row " + text + " on screen");
        return row;
    }

    @Test
    public void picksLocalVideoForScript() throws Exception {
        Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        Activity script = LessonScriptTest.openScript(mobile);
        AppDriver.idleUntil(() -> ((RecyclerView) script.findViewById(R.id.prepare_lesson_main_list)).getAdapter() != null, 20000);

        LessonScriptTest.addAtEnd(script, "视频");
        AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(pop, "script_video_options");
        AppDriver.tap(pop.getContentView().findViewById(R.id.tv_cancel));
        assertTrue(!pop.isShowing());
        LessonScriptTest.addAtEnd(script, "视频");
        AppDriver.tap(optionRow("本地视频"));
        Intent started = AppDriver.waitForStarted(script, "filePicker.MediaFileActivity");
        Activity picker = AppDriver.open(started);
        ListView videos = (ListView) ((android.view.ViewGroup) picker.findViewById(R.id.frameLayout)).getChildAt(0);
        AppDriver.idleUntil(() -> videos.getCount() == 1, 10000);
        Screens.save(picker, "media_files");
        videos.performItemClick(null, 0, 0);
        shadowOf(script).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent clip = AppDriver.waitForStarted(script, "videoclip.view.VideoClipActivity");
        assertEquals("/sdcard/DCIM/clock.mp4", clip.getStringExtra("path"));
    }
}
