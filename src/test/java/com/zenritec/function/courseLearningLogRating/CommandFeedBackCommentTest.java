package com.zenritec.function.courseLearningLogRating;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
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
import static org.robolectric.Shadows.shadowOf;

/** 老师查看学生对课堂指令的回复并点评（jobs.md 2.6）：从老师点评页进入指令反馈，给一条回复录一段语音点评 */
@RunWith(StubServerRunner.class)
public class CommandFeedBackCommentTest {
    @Test
    public void studentsReplyGetsAVoiceComment() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.learningRecord(gradeId, 9821, 9822, "字母歌", 82, "小明", 80, "1-4");
        CourseLogApi.commandReply(82, 9821, "ts9821", System.currentTimeMillis(), 216, "http://media.example/v82.mp4", null);
        Activity rating = LearningLogRatingTest.ratingScreen(mobile);
        RecyclerView records = rating.findViewById(R.id.rvRecords);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1, 10000);

        // 指令反馈：学生的回复、学生、老师点评三行
        rating.findViewById(R.id.tvCommandFeedBacksNav).performClick();
        Activity feedBacks = AppDriver.open(AppDriver.waitForStarted(rating,
                "com.zenritec.function.courseLearningLogRating.CourseCommandFeedBacksActivity"));
        AppDriver.idleUntil(() -> {
            RecyclerView list = feedBacks.findViewById(R.id.rvRecords);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        }, 10000);
        RecyclerView list = feedBacks.findViewById(R.id.rvRecords);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.bound(list, 2).findViewById(R.id.ivAddAudioNav).performClick();

        // 录音页交回录好的文件，上传页把它传上去
        ShadowActivity.IntentForResult asked = shadowOf(feedBacks).getNextStartedActivityForResult();
        File voice = File.createTempFile("reply", ".mp3");
        byte[] bytes = "a reply comment".getBytes("UTF-8");
        Files.write(voice.toPath(), bytes);
        shadowOf(feedBacks).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtras(asked.intent.getExtras()).putExtra("recordLocalPath", voice.getPath()));
        ShadowActivity.IntentForResult upload = shadowOf(feedBacks).getNextStartedActivityForResult();
        Activity uploading = AppDriver.open(upload.intent);
        AppDriver.idleUntil(uploading::isFinishing, 20000);
        shadowOf(feedBacks).receiveResult(upload.intent, Activity.RESULT_OK, shadowOf(uploading).getResultIntent());
        AppDriver.idleUntil(() -> CourseLogApi.replyVoice("http://media.example/v82.mp4") != null, 20000);
        String url = CourseLogApi.replyVoice("http://media.example/v82.mp4");
        assertArrayEquals(bytes, UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1)));
    }

}
