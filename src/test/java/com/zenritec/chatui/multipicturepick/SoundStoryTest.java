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

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.soundstory.SoundStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** Pick pictures from the gallery and record a sound story over them (jobs.md 2.8): the [Me] book-record popup's picture library. */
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

    @Test
    public void picturesPickedAndStoryRecorded() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zoo");
        dir.mkdirs();
        String p1 = picture(dir, "a.jpg");
        Gallery.paths = new String[]{p1, picture(dir, "b.jpg")};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority());

        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // MeFragment 的绘本弹窗（图片库）打开选图页的 intent；弹窗在这棵树里没有调用处
        // (nothing calls MeFragment.showBookRecordSelector, MeFragment.java:613; the popup is the only way to ImgFileListActivity)
        Activity folders = AppDriver.open(new Intent(main, ImgFileListActivity.class));
        ListView lv = folders.findViewById(R.id.activity_imgfilelist_listview);
        AppDriver.idleUntil(() -> lv.getAdapter() != null, 5000);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);

        Activity grid = AppDriver.open(AppDriver.waitForStarted(folders, PhotoGrallyActivity.class.getName()));
        GridView gv = grid.findViewById(R.id.activity_img_select_gridview);
        assertEquals(2, gv.getAdapter().getCount());
        gv.getAdapter().getView(1, null, gv).performClick();
        AppDriver.tap(grid.findViewById(R.id.completeBtn));
        Intent toStory = AppDriver.waitForStarted(grid, SoundStoryActivity.class.getName());
        assertEquals(1, ((java.util.List<?>) toStory.getSerializableExtra("EXTRA")).size());

        Activity story = AppDriver.open(toStory);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.ET_input_dialog_content)).setText("动物园");
        name.findViewById(R.id.BTN_dialog_extra).performClick();
        TextView title = story.findViewById(R.id.TV_title);
        AppDriver.idleUntil(() -> title.getText().toString().equals("绘本配音(动物园)"), 10000);

        AppDriver.tap(story.findViewById(R.id.IV_record));
        assertEquals("正在录音", ((TextView) story.findViewById(R.id.TV_recordAndPlay)).getText().toString());
        AppDriver.tap(story.findViewById(R.id.IV_save));
        AppDriver.idleUntil(() -> story.findViewById(R.id.IV_queding).isShown(), 5000);
    }
}
