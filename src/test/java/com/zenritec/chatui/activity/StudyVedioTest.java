package com.zenritec.chatui.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.LearningStaticsActivity;
import com.zenritec.chatui.me.studentManage.StudentProfileTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;
import stubserver.VideoApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Student videos, from the start ([我] › 学生管理 › a student › 学习视频): the list the server holds for the student, a teacher's comment on one, and deleting one from it. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyVedioTest {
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
        String saved = AppDriver.get("/wechat/api/saveVedioInfo?studentId=7741&vTitle=my_first_song&vUrl=http://127.0.0.1/v.mp4&vTime=12");
        VideoApi.comment(com.google.gson.JsonParser.parseString(saved).getAsJsonObject().get("data").getAsInt(), "节奏很稳");
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7741, "小华", "epal-7741", "qy");
        Activity page = studyVideos(mobile);
        ListView list = page.findViewById(R.id.mListView);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("my_first_song", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertTabsReadable(page, "study-videos");

        // 老师评过：“查看评价”打开老师评论页，页上是老师的评语
        row.findViewById(R.id.bt_comment1).performClick();
        Activity comment = AppDriver.open(AppDriver.waitForStarted(page, LearningStaticsActivity.class.getName()));
        String url = shadowOf((WebView) comment.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(AppDriver.get(url.substring(url.indexOf("/wechat/"))).contains("节奏很稳"));

        row.findViewById(R.id.tv_more).performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_vedio));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 0, 10000);
        assertFalse(AppDriver.get("/wechat/v2/video/getAllVedioByStudentId?studentId=7741").contains("my_first_song"));
        assertTrue(AppDriver.get("/wechat/v2/video/getAllVedioByStudentId?studentId=7741").contains("\"list\":[]"));
        AppDriver.tap(page.findViewById(R.id.take_part_vedios));
        assertTabsReadable(page, "study-videos-take-part");
    }

    /** 已参赛的视频（admission 不为 0）的“更多”里没有“参加比赛”，没参赛的仍有 */
    @Test
    public void enteredVideoIsNotOfferedForAContestAgain() throws Exception {
        VideoApi.addActivity(32, "夏季视频大赛", System.currentTimeMillis(), System.currentTimeMillis() + 86400000L);
        String saved = AppDriver.get("/wechat/api/saveVedioInfo?studentId=7743&vTitle=entered_song&vUrl=http://127.0.0.1/e.mp4&vTime=12");
        AppDriver.get("/wechat/api/saveVideoCompetition?activityId=32&vid=" + com.google.gson.JsonParser.parseString(saved).getAsJsonObject().get("data").getAsInt());
        AppDriver.get("/wechat/api/saveVedioInfo?studentId=7743&vTitle=new_song&vUrl=http://127.0.0.1/n.mp4&vTime=9");
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7743, "小丽", "epal-7743", "qy");
        ListView list = studyVideos(mobile).findViewById(R.id.mListView);
        AppDriver.idleUntil(() -> AppDriver.shownRow(list, "new_song") != null && AppDriver.shownRow(list, "entered_song") != null, 10000);
        for (String title : new String[]{"entered_song", "new_song"}) {
            AppDriver.tap(AppDriver.shownRow(list, title).findViewById(R.id.tv_more));
            android.app.Dialog more = ShadowDialog.getLatestDialog();
            Screens.save(more, "study-video-more-" + title);
            assertEquals(title, title.equals("new_song"), more.findViewById(R.id.videocompetition).isShown());
            AppDriver.tap(more.findViewById(R.id.cancel_tv));
        }
    }

    /** 本地页签：取不出画面的本地视频点“更多 › 上传 › 确定”，用默认封面传上去，服务器上有了这个学生的视频 */
    @Test
    public void localVideoWithoutFrameIsUploaded() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7745, "小安", "epal-7745", "qy");
        Activity page = studyVideos(mobile);
        java.io.File dir = new java.io.File(VedioRecordActivity.vedioLocalPath + com.zenritec.chatui.QuasaraApplication.getInstance().getUserName());
        dir.mkdirs();
        java.io.File video = new java.io.File(dir, "1.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0});
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        AppDriver.tap(page.findViewById(R.id.local_vedios));
        ListView local = page.findViewById(R.id.mListView3);
        AppDriver.idleUntil(() -> local.getChildCount() == 1, 10000);
        AppDriver.tap(local.getChildAt(0).findViewById(R.id.tv_more));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_vedio));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));   // 是否上传这条视频：确定
        AppDriver.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && AppDriver.showsText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "上传成功"), 20000);
        assertTrue(AppDriver.get("/wechat/v2/video/getAllVedioByStudentId?studentId=7745").contains("1.mp4"));
    }

    /** 画出页面：三个页签的字（代码设的颜色）在画出来的底色上对比度至少 4.5 */
    private static void assertTabsReadable(Activity page, String name) throws Exception {
        Bitmap drawn = BitmapFactory.decodeFile(Screens.save(page, name).getPath());
        for (int id : new int[]{R.id.my_vedios, R.id.take_part_vedios, R.id.local_vedios}) {
            TextView tab = page.findViewById(id);
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            double a = luminance(tab.getCurrentTextColor()), b = luminance(drawn.getPixel(at[0] + 2, at[1] + 2));
            assertTrue(tab.getText() + " 看不清", (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5);
        }
    }

    private static double luminance(int color) {
        double l = 0, c;
        double[] weight = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            c = (color >> (16 - 8 * i) & 0xFF) / 255.0;
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }
}
