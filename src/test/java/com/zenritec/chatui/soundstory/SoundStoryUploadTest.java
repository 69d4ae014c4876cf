package com.zenritec.chatui.soundstory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload a recorded sound story and manage the works (jobs.md 2.8): the story the picture picker starts, then the works list. */
@RunWith(StubServerRunner.class)
public class SoundStoryUploadTest {
    private static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppDriver.showsText(d.getWindow().getDecorView(), text);
    }

    @Test
    public void storyUploadedListedAndDeleted() throws Exception {
        File picture = File.createTempFile("forest", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String mobile = AppDriver.newAccount("pw1234");
        Activity main = AppDriver.login(mobile, "pw1234");
        // 选图页完成后打开配音页的 intent (not reachable: SoundStoryActivity is started only by PhotoGrallyActivity, behind
        // ImgFileListActivity, and by WorksManagerActivity, both behind MeFragment's book-record popup, which nothing opens: MeFragment.java:613)
        Activity story = AppDriver.open(new Intent(main, SoundStoryActivity.class).putExtra("EXTRA_MODE", "CREATE")
                .putExtra("EXTRA", new ArrayList<>(Arrays.asList(picture.getAbsolutePath()))));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.ET_input_dialog_content)).setText("森林");
        name.findViewById(R.id.BTN_dialog_extra).performClick();
        AppDriver.idleUntil(() -> "绘本配音(森林)".contentEquals(((TextView) story.findViewById(R.id.TV_title)).getText()), 10000);

        AppDriver.tap(story.findViewById(R.id.IV_record));
        // 麦克风录下的内容：Robolectric 的录音机不写文件，由测试写到它的输出文件
        MediaRecorder recorder = ReflectionHelpers.getField(story, "mMediaRecorder");
        byte[] take = "voice of page one".getBytes(StandardCharsets.UTF_8);
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), take);
        AppDriver.tap(story.findViewById(R.id.IV_save));
        AppDriver.idleUntil(() -> story.findViewById(R.id.IV_queding).isShown(), 5000);
        AppDriver.tap(story.findViewById(R.id.IV_queding));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> dialogShows("上传成功，是否发送给小孩"), 20000);

        JsonObject work = JsonParser.parseString(get("/wechat/api/getUploadFileList?type=soundStory&userId=" + mobile))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("森林", work.get("fileName").getAsString());
        String record = work.getAsJsonObject("musicUrl").getAsJsonArray("itemlist").get(0).getAsJsonObject().get("record").getAsString();
        assertArrayEquals(take, UploadApi.file(record.replace("http://word.picturebook.example/", "")));

        // 作品管理：列出已上传的绘本，长按删除
        // not reachable: only MaterialLibActivity starts WorksManagerActivity, and only the unopened popup starts that (MeFragment.java:613)
        Activity works = AppDriver.open(new Intent(main, WorksManagerActivity.class));
        ListView list = works.findViewById(R.id.LV_);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("森林", ((TextView) row.findViewById(R.id.TV_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.TV_uploadtip).getVisibility());
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 0, 10000);
        assertTrue(get("/wechat/api/getUploadFileList?type=soundStory&userId=" + mobile).contains("\"data\":[]"));
    }
}
