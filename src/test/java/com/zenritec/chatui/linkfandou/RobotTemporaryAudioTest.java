package com.zenritec.chatui.linkfandou;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A temporary audio reached from the Robot tab: its QR code scanned, then played in the single-audio player. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotTemporaryAudioTest {
    @Test
    public void scannedMp3CodeOpensThePlayerWhichPlaysIt() throws Exception {
        String mp3 = "http://media.example/story-7401.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(5000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7401"), "pw1234");
        View tab = RobotTabTest.robotTab(main);
        AppDriver.tap(tab.findViewById(R.id.iv_contacts));
        Intent scan = AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity");
        // 扫码页认出音频链接后的回传（SCAN_RESULT_MP3）
        shadowOf(main).receiveResult(scan, 1001, new Intent().putExtra("mp3", mp3));
        Activity player = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.audioPlay.TemporaryPlayerActivity"));
        ImageView controller = player.findViewById(R.id.ivController);
        AppDriver.idleUntil(() -> controller.getDrawable() != null
                && shadowOf(controller.getDrawable()).getCreatedFromResId() == R.drawable.btn_player_stop, 10000);
        Screens.save(player, "temporary-player");
        AppDriver.tap(controller); // 暂停
        assertEquals(R.drawable.btn_player_star, shadowOf(controller.getDrawable()).getCreatedFromResId());
        Screens.save(player, "temporary-player-paused");
        AppDriver.tap(player.findViewById(R.id.ivBack));
        assertTrue(player.isFinishing());
    }
}
