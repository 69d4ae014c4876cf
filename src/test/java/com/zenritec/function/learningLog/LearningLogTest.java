package com.zenritec.function.learningLog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.rating.BatchRatingByCourseTest;
import com.zenritec.chatui.me.AssessActivity;
import com.zenritec.chatui.Screens;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;
import com.zenritec.function.teacherCourseManage.CourseCommentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;


import stubserver.CourseLogApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearningLogTest {
    /** 学习记录：学生每上一遍课为一组（以 finish 结束的为已完成），点开看这一遍的课堂问题与学生回复 */
    @Test
    public void learningLogGroupsEachRunAndShowsItsChat() throws Exception {
        // 从登录起：学生的课程计划 › 课 › 学习记录
        Activity log = fromCourseMenu("8852", R.id.start_learning_log_id, "com.zenritec.function.learningLog.viewcontroller.activity.LearningLogActivity", toLog -> {
            int roomId = toLog.getIntExtra("classRoomId", 0);
            CourseLogApi.doneScript(8852, roomId, "[{\"priority\":1}]", 203, "apple", 0, "2026-12-10 09:00:00");
            CourseLogApi.doneScript(8852, roomId, "[{\"priority\":1}]", 203, "http://media.example/r8852.mp3", 1, "2026-12-10 09:02:00");   // 语音回复
            CourseLogApi.doneScript(8852, roomId, "finish:[{\"priority\":1}]", 203, "banana", 1, "2026-12-10 09:05:00",
                    "http://media.example/f8852.mp3");   // 老师对这条回复的语音点评
        });
        RecyclerView runs = log.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> runs.getAdapter() != null && runs.getAdapter().getItemCount() == 1, 20000);
        Screens.save(log, "learning-log");
        View run = row(runs);
        assertTrue(AppDriver.showsText(run, "第1遍 2026-12-10 09:00:00") && AppDriver.showsText(run, "已完成"));

        AppDriver.tap(run);
        Activity chat = AppDriver.open(shadowOf(log).getNextStartedActivityForResult().intent);
        RecyclerView lines = chat.findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 7, 10000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 7; i++) b.append(StudentCourseScheduleTest.texts(AppDriver.bound(lines, i)));
        String texts = b.toString();
        Screens.save(chat, "learning-log-chat");
        assertTrue(texts, texts.contains("主指令:语音合成") && texts.contains("apple") && texts.contains("banana"));
        // 学生的语音回复（点击播放）：点行播放
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://media.example/r8852.mp3"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        AppDriver.tap(shown(lines, 3));
        // 最后一行是老师的语音点评：滚到它，点气泡播放
        View voice = shown(lines, 6);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://media.example/f8852.mp3"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        AppDriver.tap(voice.findViewById(R.id.bubble));
        Screens.save(chat, "learning-log-chat-teacher-voice");
    }

    /** 最后一条记录自成一遍（前一条以 finish 结束）时，这一遍也列出来 */
    @Test
    public void lastEntryStartingARunIsListed() throws Exception {
        Activity log = fromCourseMenu("8859", R.id.start_learning_log_id, "com.zenritec.function.learningLog.viewcontroller.activity.LearningLogActivity", toLog -> {
            int roomId = toLog.getIntExtra("classRoomId", 0);
            CourseLogApi.doneScript(8859, roomId, "finish:[{\"priority\":1}]", 203, "apple", 0, "2026-12-10 09:00:00");
            CourseLogApi.doneScript(8859, roomId, "[{\"priority\":1}]", 203, "pear", 0, "2026-12-11 09:00:00");
        });
        RecyclerView runs = log.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> runs.getAdapter() != null && runs.getAdapter().getItemCount() == 2, 20000);
    }

    /** 老师在评价页（AssessActivity）打分、录评语并提交后，学习记录的评价部分显示这个分数 */
    @Test
    public void learningLogShowsTheTeachersSavedComment() throws Exception {
        Activity log = fromCourseMenu("8871", R.id.start_learning_log_id, "com.zenritec.function.learningLog.viewcontroller.activity.LearningLogActivity", toLog -> {
            CourseLogApi.doneScript(8871, toLog.getIntExtra("classRoomId", 0), "finish:[{\"priority\":1}]", 203, "apple", 0, "2026-12-10 09:00:00");
            // nothing live starts AssessActivity: AudioCommentFragment.kt:157 shows its link only with commentEnable (given only by StudyRecordDetailActivity.java:82, under StudentOfClassDetailActivity, which nothing starts), GroupingOfStudyRecordActivity.java:823 is started only by StuCoursesListActivity/AddedCoursesListActivity, which nothing starts; so it opens with the extras AudioCommentFragment.kt:157 passes
            Activity assess = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), AssessActivity.class).putExtra("courseName", toLog.getStringExtra("courseName"))
                    .putExtra("studentId", "" + toLog.getIntExtra("studentId", 0)).putExtra("classCourseId", "" + toLog.getIntExtra("classCourseId", 0)));
            ((EditText) assess.findViewById(R.id.et_score)).setText("90");
            AppDriver.tap(assess.findViewById(R.id.bt_record));
            BatchRatingByCourseTest.recordVoice(assess);
            AppDriver.tap(AppDriver.withText(assess.getWindow().getDecorView(), "评价"));
            AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));   // 确定
            AppDriver.idleUntil(assess::isFinishing, 20000);   // 评论成功后关闭
        });
        AppDriver.idleUntil(() -> AppDriver.showsText(log.getWindow().getDecorView(), "评分:90"), 20000);
        Screens.save(log, "learning-log-comment");
    }

    /** 学习记录里对学生的语音回复作语音回复：录一段，再点录音，在“未保存”的提示里点保存，回复交到服务器并显示在对话里 */
    @Test
    public void voiceReplySavedFromTheRecordersPromptIsSent() throws Exception {
        Activity log = fromCourseMenu("8866", R.id.start_learning_log_id, "com.zenritec.function.learningLog.viewcontroller.activity.LearningLogActivity", toLog -> {
            CourseLogApi.doneScript(8866, toLog.getIntExtra("classRoomId", 0), "finish:[{\"priority\":1}]", 203, "http://media.example/r8866.mp3", 0, "2026-12-10 09:00:00");
            // 去录音 shows only with commentEnable, given only by StudyRecordDetailActivity.java:82 (under StudentOfClassDetailActivity, which nothing starts)
            toLog.putExtra("commentEnable", true);
        });
        RecyclerView runs = log.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> runs.getAdapter() != null && runs.getAdapter().getItemCount() == 1, 20000);
        AppDriver.tap(row(runs));
        Activity chat = AppDriver.open(shadowOf(log).getNextStartedActivityForResult().intent);
        RecyclerView lines = chat.findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2, 10000);
        AppDriver.tap(shown(lines, 1).findViewById(R.id.tvReplyNav));   // 去录音
        byte[] bytes = Files.readAllBytes(BatchRatingByCourseTest.recordVoice(chat, true).toPath());
        AppDriver.idleUntil(() -> lines.getAdapter().getItemCount() == 3, 20000);   // 老师回复
        Screens.save(chat, "learning-log-chat-voice-reply");
        String url = CourseLogApi.doneFeedback("http://media.example/r8866.mp3");
        assertArrayEquals(bytes, UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1)));
    }

    /** fromCourseMenu 在打开页前对它的 intent 做的事（可录音、开页） */
    public interface Seed {
        void accept(Intent to) throws Exception;
    }

    /** 从登录起：学生 stuId 的课程计划 › 课 › 按钮 nav 所开的页 screen；seed 按这页的 intent 在服务器放好数据后再打开它 */
    public static Activity fromCourseMenu(String stuId, int nav, String screen, Seed seed) throws Exception {
        Activity operate = CourseCommentTest.courseOperate(stuId);
        AppDriver.tap(operate.findViewById(nav));
        Intent to = AppDriver.waitForStarted(operate, screen);
        seed.accept(to);
        return AppDriver.open(to);
    }

    /** The first shown row, after the window is laid out at a phone's size. */
    private static View row(RecyclerView list) {
        View window = list.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The row at position, scrolled into the activity's own window (its rows redraw while a voice plays). */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
