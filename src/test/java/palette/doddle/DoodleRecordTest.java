package palette.doddle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.preparelesson.LessonScriptTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a doodle video with voice, from the start: a teacher's script › “+” › 视频 › 画板录像. */
@RunWith(StubServerRunner.class)
public class DoodleRecordTest {
    /** 从启动：新老师（一个课堂，脚本里有服务器上的 rows 行，每行 {type, content}；相机、录音、存储已允许）打开脚本页，等脚本读完 */
    public static Activity teacherScript(Object[]... rows) throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        int classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "画板课", 0);
        for (Object[] row : rows) LessonApi.addScript(classId, (Integer) row[0], (String) row[1]);
        Activity script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows.length, 20000);
        return script;
    }

    /** 脚本页点“+”选 视频 › 画板录像，点录屏并同意系统的录屏确认；返回正在录的录像页。
     *  script[0] 得到脚本页，started[0] 得到脚本页打开录像页的 intent（录完把结果交回脚本页用） */
    public static Activity recordingFromScript(Activity[] script, Intent[] started) throws Exception {
        script[0] = teacherScript();
        LessonScriptTest.addAtEnd(script[0], "视频");
        AppDriver.tap(com.zenritec.preparelesson.MediaPickTest.optionRow("画板录像"));
        started[0] = AppDriver.waitForStarted(script[0], DoodleScreenRecordActivity.class.getName());
        Activity doodle = AppDriver.open(started[0]);
        TextView record = doodle.findViewById(R.id.tv_record);
        AppDriver.tap(record);
        // 系统的录屏确认：用户同意，结果里带投屏的 binder
        ShadowActivity.IntentForResult consent = shadowOf(doodle).getNextStartedActivityForResult();
        Bundle granted = new Bundle();
        granted.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(doodle).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(granted));
        AppDriver.idleUntil(() -> "录屏结束".contentEquals(record.getText()), 5000);
        return doodle;
    }

    @Test
    public void screenAndVoiceRecordedAndReturned() throws Exception {
        Activity doodle = recordingFromScript(new Activity[1], new Intent[1]);
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(doodle, "screenRecordHelper"), "mediaRecorder");
        ShadowMediaRecorder rec = shadowOf(recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, rec.getVideoSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());

        AppDriver.tap(doodle.findViewById(R.id.tv_record));
        AppDriver.idleUntil(doodle::isFinishing, 5000);
        ShadowActivity shadow = shadowOf(doodle);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(rec.getOutputPath(), shadow.getResultIntent().getStringExtra("data"));
        assertTrue(rec.getOutputPath().endsWith(".mp4"));
    }
}
