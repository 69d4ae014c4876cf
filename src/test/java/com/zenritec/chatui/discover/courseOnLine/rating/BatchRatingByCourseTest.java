package com.zenritec.chatui.discover.courseOnLine.rating;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.BookStoreTest;
import com.zenritec.chatui.discover.courseOnLine.rating.activities.BatchRatingByCourseActivity;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.zenritec.chatui.model.CourseModel;
import com.zenritec.preparelesson.LiveScriptTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 按课程批量点评：列出班级一门课的录音学习记录，全选后打分并录一段语音批语 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchRatingByCourseTest {
    @Test
    public void coursesRecordsAreRatedWithOneVoiceComment() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.audioRecord(gradeId, 9831, 83, "小明", "http://media.example/r83.mp3", 85, "2026-12-01");
        CourseLogApi.audioRecord(gradeId, 9831, 84, "小红", "http://media.example/r84.mp3", 70, "2026-12-02");
        CourseModel course = new CourseModel();
        course.classCourseId = 9831;
        course.classRoomName = "字母歌";
        ArrayList<CourseModel> courses = new ArrayList<>();
        courses.add(course);
        Activity main = AppDriver.login(mobile, "pw1234");
        // nothing in the app starts BatchRatingByCourseActivity (orphan: no caller in src/main/java)
        Activity rating = AppDriver.open(new Intent(main, BatchRatingByCourseActivity.class).putExtra("EXTRA", courses)
                .putExtra("classGradeId", String.valueOf(gradeId)).putExtra("teacherId", String.valueOf(teacherId)));
        ListView records = rating.findViewById(R.id.lv_learningRecord);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2, 10000);

        Screens.save(rating, "batch-rating-by-course");
        // 全选后回到课程列表重选这门课：记录重新载入，全选跟着清掉，再点全选就选中全部
        AppDriver.tap(rating.findViewById(R.id.iv_selectAll));
        AppDriver.tap(rating.findViewById(R.id.tv_pickCourseNav));
        AppDriver.tap(((RecyclerView) rating.findViewById(R.id.rv_courses)).getChildAt(0));
        AppDriver.idleUntil(() -> records.getAdapter().getCount() == 2, 10000);
        AppDriver.tap(rating.findViewById(R.id.iv_selectAll));
        assertTrue(((BatchRatingByCourseContract.LearningRecord) records.getAdapter().getItem(1)).isChecked);
        ((EditText) rating.findViewById(R.id.et_rating)).setText("95");
        // 录制评语：在录音页录一段
        AppDriver.tap(rating.findViewById(R.id.ll_importVolume));
        byte[] bytes = Files.readAllBytes(recordVoice(rating).toPath());
        assertEquals(1000, java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort(44)); // WAV 的小端样本：录到的 1000
        AppDriver.tap(rating.findViewById(R.id.tv_submit));
        // 等页面在服务器答复后提示“提交成功”再读服务器（服务器线程逐项写入批语，不能边写边读）
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("提交成功"), 20000);
        String comment = CourseLogApi.audioComment(9831, 83);
        assertTrue(comment, comment.startsWith("95 http"));
        assertEquals(comment, CourseLogApi.audioComment(9831, 84));
        String url = comment.substring(3);
        assertArrayEquals(bytes, UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1)));
    }

    /**
     * 页面 page 刚打开的录音页（audioTest.VolumeRecordActivity）：点录音开始，录到声音后再点停止，等录音线程转码写好音频、
     * 删掉原始录音（同 PunchMediaTest 的录音），点完成；录音页的结果交回 page，返回录好的文件
     */
    public static File recordVoice(Activity page) throws Exception {
        return recordVoice(page, false);
    }

    /** 同上；fromPrompt 时先点退出，在“未保存”的提示里取消，然后不点完成，而是再点录音，在“上一个录制的音频未保存”的提示里点保存 */
    public static File recordVoice(Activity page, boolean fromPrompt) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs(); // 真机上存储根目录本来就有
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // 麦克风：一段恒定的声音
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.zenritec.chatui.audioTest.VolumeRecordActivity", asked.intent.getComponent().getClassName());
        Activity recorder = AppDriver.open(asked.intent);
        File raw = new File(Environment.getExternalStorageDirectory(), "originFile.raw");
        File folder = new File(Environment.getExternalStorageDirectory(), "QuasaraPalRecord");
        AppDriver.tap(recorder.findViewById(R.id.iv_record)); // 开始录音
        AppDriver.idleUntil(() -> raw.length() > 0, 10000);
        AppDriver.tap(recorder.findViewById(R.id.iv_record)); // 停止录音
        AppDriver.idleUntil(() -> folder.list() != null && folder.list().length == 1 && !raw.exists(), 20000);
        if (fromPrompt) {
            Screens.save(recorder, "recorder-take");
            assertEquals("退出", LiveScriptTest.wordOn(recorder.findViewById(R.id.iv_urge)));
            AppDriver.tap(recorder.findViewById(R.id.iv_urge)); // 退出：录音未保存，先问，点取消留在录音页
            assertTrue(AppDriver.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "音频文件未保存,退出该文件将被删除?"));
            AppDriver.tap(AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
            AppDriver.tap(recorder.findViewById(R.id.iv_record)); // 再录一段
            Screens.save(ShadowDialog.getLatestDialog(), "record-prompt");
            AppDriver.tap(AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存"));
        } else AppDriver.tap(recorder.findViewById(R.id.tv_save)); // 完成
        AppDriver.idleUntil(recorder::isFinishing, 10000);
        shadowOf(page).receiveResult(asked.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        return folder.listFiles()[0];
    }
}
