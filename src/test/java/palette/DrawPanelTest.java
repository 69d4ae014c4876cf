package palette;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Draw on a picture and save it (jobs.md 2.8): the intent the lesson screen's picture menu builds (item 3). */
@RunWith(StubServerRunner.class)
public class DrawPanelTest {
    @Test
    public void drawingIsSavedAndReturned() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs(); // 真机上相册目录本来就有
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity panel = AppDriver.open(new Intent().setClass(main, DrawPanelActivity.class).putExtra("isPicture", true));
        PaletteView palette = panel.findViewById(R.id.palette);
        long t = SystemClock.uptimeMillis();
        palette.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        palette.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 90, 0));
        palette.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 100, 0));
        panel.findViewById(R.id.sendPicture).performClick();
        ShadowActivity shadow = shadowOf(panel);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String picUrl = shadow.getResultIntent().getStringExtra("picUrl");
        assertNotNull(picUrl);
        assertTrue(new File(picUrl).length() > 0);
        assertNotNull(BitmapFactory.decodeFile(picUrl));
        assertTrue(panel.isFinishing());
    }
}
