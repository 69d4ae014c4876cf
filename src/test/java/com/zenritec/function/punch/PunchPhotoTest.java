package com.zenritec.function.punch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.TodoTest;

import com.zenritec.chatui.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.PunchApi;
import stubserver.StubServerRunner;
import stubserver.TodoApi;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PunchPhotoTest {
    /** 带一张照片打卡：照片经七牛（先查上传区域）传到服务器，打卡动态带上它的地址 */
    @Test
    public void punchWithAPhotoUploadsItAndPostsTheMoment() throws Exception {
        Activity punch = punchScreen(8855);
        int courseId = punch.getIntent().getIntExtra("classCourseId", 0);
        RecyclerView files = punch.findViewById(R.id.rvAdditionalFiles);
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 1920);
        AppDriver.tap(files.findViewById(R.id.iv_pick_picture_nav));
        // 选图页交回所选照片的路径
        ShadowActivity.IntentForResult asked = shadowOf(punch).getNextStartedActivityForResult();
        File photo = File.createTempFile("punch", ".jpg");
        byte[] bytes = "a photo of the homework".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        shadowOf(punch).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
        ((EditText) punch.findViewById(R.id.etText)).setText("今天读完了");
        Screens.save(punch, "punch-form-photo");
        AppDriver.tap(punch.findViewById(R.id.btnSubmit));
        AppDriver.idleUntil(() -> PunchApi.moments(8855, courseId).size() == 1, 20000);
        String url = PunchApi.moments(8855, courseId).get(0);
        assertTrue(url, url.startsWith("http://files.example/"));
        assertArrayEquals(bytes, UploadApi.file(url.substring("http://files.example/".length())));
        // 同一学生的卡圈（另一家长的账号：今日任务 › 卡圈）：网页列出这条打卡
        java.net.URL page = new java.net.URL(shadowOf((android.webkit.WebView) postsScreen(8855).findViewById(R.id.webView)).getLastLoadedUrl());
        String html = AppDriver.get(page.getFile());
        assertTrue(html, html.contains("今天读完了") && html.contains("<img src=\"" + url + "\">") && html.contains("comment.tape()")
                && html.contains("share.wechatShare(location.href,\"今天读完了\",\"小明\",\"字母歌\")"));
        // 录音点评：页面的 adCallJSFunction 把点评交给 saveComment（动态为点了录音点评的那条），卡圈页列出它
        java.util.regex.Matcher post = java.util.regex.Pattern.compile("post=(\\d+);comment").matcher(html);
        assertTrue(html, post.find());
        AppDriver.get("/wechat/lesson/newMoment/saveComment?moment=" + post.group(1) + "&path=http://media.example/c1.amr&length=7");
        assertTrue(AppDriver.get(page.getFile()).contains("<audio controls src=\"http://media.example/c1.amr\"></audio>7秒"));
    }

    /** 卡圈（打卡动态页）：页面里点分享（页面脚本调用 share.wechatShare），选“好友”后带着标题打开分享设置页 */
    @Test
    public void punchPostIsSharedToAFriend() throws Exception {
        PunchPostsActivity posts = postsScreen(8856);
        String page = "https://wechat.school.example/wechat/lesson/newMoment/html/circlip.html?student=8856&teacher=0&type=2&sn=1.1.1";
        assertEquals(page, shadowOf((android.webkit.WebView) posts.findViewById(R.id.webView)).getLastLoadedUrl());
        Screens.save(posts, "punch-posts");
        posts.wechatShare("https://wechat.school.example/moment?id=1", "", "小明", "字母歌");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ListView options = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // 好友
        Intent share = AppDriver.waitForStarted(posts, "com.zenritec.function.punch.ConfigShareOptionActivity");
        ShareContent content = (ShareContent) share.getSerializableExtra("shareContent");
        assertEquals("小明打卡啦,《字母歌》", content.getShareParams().getTitle());
        assertEquals(0, content.getShareOption());
        // 分享设置页：标题可清空，取消则回卡圈
        Activity config = AppDriver.open(share);
        Screens.save(config, "punch-share-option");
        AppDriver.tap(config.findViewById(R.id.delete));
        assertEquals("", ((EditText) config.findViewById(R.id.edt_title)).getText().toString());
        AppDriver.tap(config.findViewById(R.id.cancel));
        assertTrue(config.isFinishing());
        AppDriver.tap(posts.findViewById(R.id.back2));
        assertTrue(posts.isFinishing());
    }

    /** 从登录起（学生 studentId 的账号）：今日任务 › 卡圈；返回打卡动态页 */
    static PunchPostsActivity postsScreen(int studentId) throws Exception {
        Activity main = AppDriver.login(TodoTest.accountWithStudent(studentId), "pw1234");
        AppDriver.tap(TodoTest.todoTab(main).findViewById(R.id.cardQ));
        return (PunchPostsActivity) AppDriver.open(AppDriver.waitForStarted(main, PunchPostsActivity.class.getName()));
    }

    /** 从登录起：今日任务里学生 studentId 的一节今日课程 › 打卡；返回打卡页 */
    static Activity punchScreen(int studentId) throws Exception {
        String mobile = TodoTest.accountWithStudent(studentId);
        TodoApi.addCourse(studentId, "字母歌", "周末英语班", "09:00", 0);
        Activity main = AppDriver.login(mobile, "pw1234");
        RecyclerView list = TodoTest.todoTab(main).findViewById(R.id.rv);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20000);
        AppDriver.bound(list, 1).findViewById(R.id.clockc).performClick();
        return AppDriver.open(AppDriver.waitForStarted(main, PunchNavActivity.class.getName()));
    }
}
