package com.zenritec.chatui.activity;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.LearningStaticsActivity;
import com.zenritec.chatui.me.studentManage.StudentProfileTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;
import stubserver.VideoApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Student videos (jobs.md 2.8), from the start ([我] › 学生管理 › a student › 学习视频): the list the server holds for the student, a teacher's comment on one, and deleting one from it. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyVedioTest {
    private static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 从启动：[我] › 学生管理 › 点学生 › 学习视频（相机、存储、录音已允许），返回学生视频页 */
    public static Activity studyVideos(String mobile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return studentOption(mobile, 1, StudyVedioActivity.class.getName());   // 学习视频
    }

    /** 从启动：[我] › 学生管理 › 点（唯一的）学生 › 弹出菜单的第 option 项，返回它打开的 screen 页 */
    public static Activity studentOption(String mobile, int option, String screen) throws Exception {
        Activity list = StudentProfileTest.studentList(mobile);
        ListView students = list.findViewById(R.id.lv_students);
        AppDriver.idleUntil(() -> students.getChildCount() > 0, 5000);
        AppDriver.tap(students.getChildAt(0));
        android.widget.PopupWindow features = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        com.zenritec.chatui.Screens.save(features, "student-features");
        GridView grid = features.getContentView().findViewById(R.id.gv);
        AppDriver.idleUntil(() -> grid.getChildCount() > option, 5000);
        AppDriver.tap(grid.getChildAt(option));
        return AppDriver.open(AppDriver.waitForStarted(list, screen));
    }

    @Test
    public void uploadedVideoListedAndDeleted() throws Exception {
        String saved = get("/wechat/api/saveVedioInfo?studentId=7741&vTitle=my_first_song&vUrl=http://127.0.0.1/v.mp4&vTime=12");
        VideoApi.comment(com.google.gson.JsonParser.parseString(saved).getAsJsonObject().get("data").getAsInt(), "节奏很稳");
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7741, "小华", "epal-7741", "qy");
        Activity page = studyVideos(mobile);
        ListView list = page.findViewById(R.id.mListView);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("my_first_song", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // 老师评过：“查看评价”打开老师评论页，页上是老师的评语
        row.findViewById(R.id.bt_comment1).performClick();
        Activity comment = AppDriver.open(AppDriver.waitForStarted(page, LearningStaticsActivity.class.getName()));
        String url = shadowOf((WebView) comment.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(get(url.substring(url.indexOf("/wechat/"))).contains("节奏很稳"));

        row.findViewById(R.id.tv_more).performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_vedio));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 0, 10000);
        assertFalse(get("/wechat/v2/video/getAllVedioByStudentId?studentId=7741").contains("my_first_song"));
        assertTrue(get("/wechat/v2/video/getAllVedioByStudentId?studentId=7741").contains("\"list\":[]"));
    }
}
