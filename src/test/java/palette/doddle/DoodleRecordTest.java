package palette.doddle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Bundle;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a doodle video with voice (jobs.md 2.8): the intent the add-video menu's doodle item builds. */
@RunWith(StubServerRunner.class)
public class DoodleRecordTest {
    @Test
    public void screenAndVoiceRecordedAndReturned() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity doodle = AppDriver.open(new Intent().setClass(main, DoodleScreenRecordActivity.class));
        TextView record = doodle.findViewById(R.id.tv_record);
        record.performClick();

        // 系统的录屏确认：用户同意，结果里带投屏的 binder
        ShadowActivity shadow = shadowOf(doodle);
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        Bundle granted = new Bundle();
        granted.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(granted));
        AppDriver.idleUntil(() -> "录屏结束".contentEquals(record.getText()), 5000);
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(doodle, "screenRecordHelper"), "mediaRecorder");
        ShadowMediaRecorder rec = shadowOf(recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, rec.getVideoSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());

        record.performClick();
        AppDriver.idleUntil(doodle::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(rec.getOutputPath(), shadow.getResultIntent().getStringExtra("data"));
        assertTrue(rec.getOutputPath().endsWith(".mp4"));
    }
}
