package com.zenritec.function.courseLearningLogRating;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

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

/** 老师手动点评学习记录：选中记录，选评分等级，录一段语音批语后提交 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualRatingTest {
    @Test
    public void recordIsRatedByHandWithAVoiceComment() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.learningRecord(gradeId, 9811, 9812, "字母歌", 81, "小明", 70, "2-4");
        Activity rating = LearningLogRatingTest.ratingScreen(mobile);
        RecyclerView records = rating.findViewById(R.id.rvRecords);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1, 10000);

        rating.findViewById(R.id.tvBatchRating).performClick();
        rating.findViewById(R.id.ivSelectAllStatus).performClick();
        rating.findViewById(R.id.tvCommentManually).performClick();
        Activity parts = AppDriver.open(shadowOf(rating).getNextStartedActivityForResult().intent);
        RecyclerView levels = parts.findViewById(R.id.rvRatingOptions);
        AppDriver.idleUntil(() -> levels.getAdapter().getItemCount() == 5, 10000);
        Screens.save(parts, "manual-rating");   // 五个等级都在列表里
        AppDriver.tap(levels.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivCheckStatus)); // 80 分

        // 录音页交回录好的文件
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.tap(parts.findViewById(R.id.tvAddAudioNav));
        ShadowActivity.IntentForResult asked = shadowOf(parts).getNextStartedActivityForResult();
        Activity recorder = AppDriver.open(asked.intent);
        Screens.save(recorder, "audio-record");
        AppDriver.tap(recorder.findViewById(R.id.ivRecordStatus));  // 点击开始录音
        AppDriver.tap(recorder.findViewById(R.id.ivRecordStatus));  // 点击结束录音：转码后换成回放页
        AppDriver.idleUntil(() -> recorder.findViewById(R.id.tvFinishRecording) != null
                && recorder.findViewById(R.id.tvFinishRecording).isShown(), 20000);
        Screens.save(recorder, "audio-playback");
        AppDriver.tap(recorder.findViewById(R.id.tvRecordNav));   // 重录：回到录音页再录一遍
        AppDriver.tap(recorder.findViewById(R.id.ivRecordStatus));
        AppDriver.tap(recorder.findViewById(R.id.ivRecordStatus));
        AppDriver.idleUntil(() -> recorder.findViewById(R.id.tvFinishRecording) != null
                && recorder.findViewById(R.id.tvFinishRecording).isShown(), 20000);
        AppDriver.tap(recorder.findViewById(R.id.tvFinishRecording));
        Intent recorded = shadowOf(recorder).getResultIntent();
        byte[] bytes = Files.readAllBytes(new File(recorded.getStringExtra("recordLocalPath")).toPath());
        shadowOf(parts).receiveResult(asked.intent, shadowOf(recorder).getResultCode(), recorded);
        Screens.save(parts, "manual-rating-voice");
        AppDriver.tap(parts.findViewById(R.id.vCommit));
        AppDriver.idleUntil(parts::isFinishing, 20000); // 提交成功才关闭：服务器已存好分数和语音
        assertEquals(80, (int) CourseLogApi.rating(9811, 81));
        String audio = CourseLogApi.ratingAudio(9811, 81);
        assertArrayEquals(bytes, UploadApi.file(audio.substring("http://media.example/".length())));
    }

}
