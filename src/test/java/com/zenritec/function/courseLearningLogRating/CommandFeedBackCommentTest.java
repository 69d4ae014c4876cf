package com.zenritec.function.courseLearningLogRating;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 老师点评学生对课堂指令的回复：从老师点评页进入指令反馈，给一条回复录一段语音点评；配一张图片，再配一段画板录像 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommandFeedBackCommentTest {
    @Test
    public void studentsReplyGetsAVoiceComment() throws Exception {
        Activity feedBacks = feedBacks(9821, 82, "http://media.example/v82.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.tap(((RecyclerView) feedBacks.findViewById(R.id.rvRecords)).getLayoutManager().findViewByPosition(2).findViewById(R.id.ivAddAudioNav));
        // 录音页交回录好的文件，上传页把它传上去
        byte[] bytes = "a reply comment".getBytes("UTF-8");
        upload(feedBacks, "recordLocalPath", bytes, ".mp3");
        AppDriver.idleUntil(() -> CourseLogApi.replyVoice("http://media.example/v82.mp4") != null, 20000);
        String url = CourseLogApi.replyVoice("http://media.example/v82.mp4");
        assertArrayEquals(bytes, UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1)));
    }

    @Test
    public void replyGetsAPictureAndADoodleVideoComment() throws Exception {
        Activity feedBacks = feedBacks(9841, 84, "http://media.example/v84.mp4");
        RecyclerView list = feedBacks.findViewById(R.id.rvRecords);

        // 图片：相册页交回选好的图片，上传后成为点评的图片
        AppDriver.tap(list.getLayoutManager().findViewByPosition(2).findViewById(R.id.ivAddImageNav));
        byte[] picture = "a picture comment".getBytes("UTF-8");
        String url = upload(feedBacks, "result", picture, ".jpg");
        // 等到点评行显示这张图片：画板录像的点评从显示的这一行带上图片地址
        AppDriver.idleUntil(() -> AppDriver.bound(list, 2).findViewById(R.id.imageOption).getVisibility() == View.VISIBLE, 20000);
        assertEquals(url, CourseLogApi.replyComment("http://media.example/v84.mp4", "image"));

        // 视频：选“画板录像”，录好的视频上传后成为点评的视频，图片仍在
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AppDriver.tap(list.getLayoutManager().findViewByPosition(2).findViewById(R.id.ivAddVideoNav));
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2); // 画板录像
        byte[] video = "a doodle video".getBytes("UTF-8");
        String videoUrl = upload(feedBacks, "data", video, ".mp4");
        AppDriver.idleUntil(() -> CourseLogApi.replyComment("http://media.example/v84.mp4", "video") != null, 20000);
        assertEquals(videoUrl, CourseLogApi.replyComment("http://media.example/v84.mp4", "video"));
        assertEquals(url, CourseLogApi.replyComment("http://media.example/v84.mp4", "image"));
    }

    /** 从登录起：老师班里学生 studentId 回复了课程 courseId 的一条指令（reply 为回复）；老师点评页 › 指令反馈，等到列出回复、学生、老师点评三行 */
    private static Activity feedBacks(int courseId, int studentId, String reply) throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.learningRecord(gradeId, courseId, courseId + 1, "字母歌", studentId, "小明", 80, "1-4");
        CourseLogApi.commandReply(studentId, courseId, "ts" + courseId, System.currentTimeMillis(), 216, reply, null);
        Activity rating = LearningLogRatingTest.ratingScreen(mobile);
        RecyclerView records = rating.findViewById(R.id.rvRecords);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1, 10000);
        AppDriver.tap(rating.findViewById(R.id.tvCommandFeedBacksNav));
        Activity feedBacks = AppDriver.open(AppDriver.waitForStarted(rating,
                "com.zenritec.function.courseLearningLogRating.CourseCommandFeedBacksActivity"));
        AppDriver.idleUntil(() -> {
            RecyclerView list = feedBacks.findViewById(R.id.rvRecords);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        }, 10000);
        Screens.save(feedBacks, "command-feedbacks");
        return feedBacks;
    }

    /** 选取页（录音、相册或画板录像）交回一个本地文件（结果里的 key），上传页把它传到服务器；返回它的地址 */
    private static String upload(Activity feedBacks, String key, byte[] bytes, String suffix) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(feedBacks).getNextStartedActivityForResult();
        File file = File.createTempFile("comment", suffix);
        Files.write(file.toPath(), bytes);
        shadowOf(feedBacks).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtras(asked.intent.getExtras()).putExtra(key, file.getPath()));
        ShadowActivity.IntentForResult upload = shadowOf(feedBacks).getNextStartedActivityForResult();
        Activity uploading = AppDriver.open(upload.intent);
        AppDriver.idleUntil(uploading::isFinishing, 20000);
        shadowOf(feedBacks).receiveResult(upload.intent, Activity.RESULT_OK, shadowOf(uploading).getResultIntent());
        String url = shadowOf(uploading).getResultIntent().getStringExtra("uploadedFileUrl");
        assertArrayEquals(bytes, UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1)));
        return url;
    }
}
