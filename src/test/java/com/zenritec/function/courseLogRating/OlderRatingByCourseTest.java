package com.zenritec.function.courseLogRating;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学习记录点评（旧模块）：按课程筛选出班级这门课的录音学习记录，全选后打分并录一段语音批语 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderRatingByCourseTest {
    @Test
    public void courseRecordsGetAScoreAndAVoiceComment() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.learningRecord(gradeId, 9591, 9592, "字母歌", 93, "小明", 80, "1-4");
        CourseLogApi.audioRecord(gradeId, 9591, 93, "小明", "http://media.example/r93.mp3", 85, "2026-01-02");
        CourseLogApi.audioRecord(gradeId, 9591, 94, "小红", "http://media.example/r94.mp3", 70, "2026-01-03");
        Activity main = AppDriver.login(mobile, "pw1234");
        // 与 OlderLearningLogRatingTest 相同（此页在第一版代码里没有入口）
        Activity rating = AppDriver.open(new Intent(main, LearningLogRatingActivity.class)
                .putExtra("classGradeId", gradeId).putExtra("teacherId", teacherId).putExtra("className", "周末英语班"));

        // 按课程筛选：选“字母歌”，列出它不同日期的两条录音记录
        rating.findViewById(R.id.ivCourseFilter).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(rating).getNextStartedActivityForResult();
        Activity filter = AppDriver.open(asked.intent);
        RecyclerView courses = filter.findViewById(R.id.rvCourses);
        AppDriver.idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 1, 10000);
        AppDriver.bound(courses, 0).performClick();
        shadowOf(rating).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppDriver.idleUntil(() -> list(rating) != null && list(rating).getAdapter() != null
                && list(rating).getAdapter().getItemCount() == 2, 10000);
        assertTrue(AppDriver.showsText(rating.findViewById(R.id.tvFilterName), "字母歌"));

        // 全选，手动点评：录音页交回录好的文件，打 90 分提交
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rating.findViewById(R.id.ivSelectAllStatus).performClick();
        rating.findViewById(R.id.tvCommentManually).performClick();
        Activity comment = AppDriver.open(AppDriver.waitForStarted(rating,
                "com.zenritec.function.courseLogRating.audioComment.AddAudioCommentNavActivity"));
        AppDriver.tap(comment.findViewById(R.id.vAddAudio));
        ShadowActivity.IntentForResult record = shadowOf(comment).getNextStartedActivityForResult();
        File voice = File.createTempFile("comment", ".mp3");
        byte[] bytes = "a voice comment".getBytes("UTF-8");
        Files.write(voice.toPath(), bytes);
        shadowOf(comment).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("recordLocalPath", voice.getPath()));
        ((EditText) comment.findViewById(R.id.etScore)).setText("150");   // 超出 0~100：不提交
        AppDriver.tap(comment.findViewById(R.id.submitComment));
        assertTrue(ShadowToast.getLatestToast() != null
                && AppDriver.showsText(ShadowToast.getLatestToast().getView(), "请输入有效的分数（0~100）"));
        ((EditText) comment.findViewById(R.id.etScore)).setText("90");
        Screens.save(comment, "audio-comment-nav");
        AppDriver.tap(comment.findViewById(R.id.submitComment));
        AppDriver.idleUntil(comment::isFinishing, 20000); // 提交成功才关闭：服务器已存好两条的分数和语音
        assertTrue(CourseLogApi.audioComment(9591, 93) != null);
        String[] saved = CourseLogApi.audioComment(9591, 94).split(" ");
        assertEquals("90", saved[0]);
        assertArrayEquals(bytes, UploadApi.file(saved[1].substring(saved[1].indexOf('/', "http://".length()) + 1)));
    }

    private static RecyclerView list(Activity rating) {
        return rating.findViewById(R.id.rv_contents);
    }
}
