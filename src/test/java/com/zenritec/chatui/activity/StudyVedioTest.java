package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Student videos (jobs.md 2.8): the list the server holds for a student, and deleting one from it. */
@RunWith(StubServerRunner.class)
public class StudyVedioTest {
    private static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void uploadedVideoListedAndDeleted() throws Exception {
        get("/wechat/api/saveVedioInfo?studentId=77&vTitle=my_first_song&vUrl=http://127.0.0.1/v.mp4&vTime=12");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // MainFragment 打开学生视频页的 intent
        Activity page = AppDriver.open(new Intent(main, StudyVedioActivity.class).putExtra("studentId", 77));
        ListView list = page.findViewById(R.id.mListView);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("my_first_song", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.findViewById(R.id.tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_vedio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 0, 10000);
        assertFalse(get("/wechat/v2/video/getAllVedioByStudentId?studentId=77").contains("my_first_song"));
        assertTrue(get("/wechat/v2/video/getAllVedioByStudentId?studentId=77").contains("\"list\":[]"));
    }
}
