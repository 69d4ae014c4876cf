package com.zenritec.chatui.linkfandou;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.me.bookstack.RobotStackActivity;
import com.zenritec.chatui.me.bookstack.UploadService;
import com.zxing.util.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;
import stubserver.TextbookApi;

import static com.zenritec.chatui.activity.BookStoreTest.rowShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 扫码（com/zxing）：相机预览里出现的二维码由解码线程认出，按内容分派。 */
@RunWith(StubServerRunner.class)
public class RobotScanTest {

    /** 扫码页打开后：预览画面建好，相机的下一帧是写着 content 的二维码（黑白即亮度 0/255 的 NV21 帧） */
    public static void cameraSees(Activity capture, String content) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        ((SurfaceHolder.Callback) capture).surfaceCreated(preview.getHolder());
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** 手机静音（振动）：扫码页不放提示音，只振动 */
    public static void phoneOnVibrate() {
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
    }

    @Test
    public void isbnScannedFromTheRobotTabListsTheAudioOfTheBookTheServerNames() throws Exception {
        TextbookApi.addBook("753072215X", "大卫上学去");
        BookShopApi.addVolume("大卫上学去 第一集");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phoneOnVibrate();
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7501"), "pw1234");
        AppDriver.tap(RobotTabTest.robotTab(main).findViewById(R.id.iv_contacts));
        Activity capture = AppDriver.open(AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity"));
        cameraSees(capture, "753072215X");
        Intent toIsbn = AppDriver.waitForStarted(capture, "com.velnoro.activity.ISBNActivity");
        assertEquals("753072215X", toIsbn.getStringExtra("EXTRA"));
        Activity isbn = AppDriver.open(toIsbn);
        AppDriver.idleUntil(() -> rowShows(isbn.findViewById(R.id.LV_content), "大卫上学去 第一集"), 10000);
        ListView list = isbn.findViewById(R.id.LV_content);
        assertEquals(1, list.getAdapter().getCount());
        // 听一集：行上的播放按钮 › 手机试听，在手机上播放
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_volume_read).performClick();
        AppDriver.tap(RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "手机试听"));
        Intent player = AppDriver.waitForStarted(isbn, "com.zenritec.function.audioPlay.TemporaryPlayerActivity");
        assertEquals("大卫上学去 第一集", ((com.velnoro.model.CrawlerModel) player.getSerializableExtra("audio")).getSoundName());
    }

    @Test
    public void bookQrCodeScannedFromTheRobotTabSearchesTheConfirmedBookName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phoneOnVibrate();
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7504"), "pw1234");
        AppDriver.tap(RobotTabTest.robotTab(main).findViewById(R.id.iv_contacts));
        Intent toScan = AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity");
        Activity capture = AppDriver.open(toScan);
        cameraSees(capture, "[FD_BOOK][好饿的毛毛虫]");
        AppDriver.idleUntil(capture::isFinishing, 10000);
        shadowOf(main).receiveResult(toScan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // “图书名称”输入框带着扫到的书名，确定后按书名搜索
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("好饿的毛毛虫", ((TextView) input.findViewById(R.id.ET_input_dialog_content)).getText().toString());
        AppDriver.tap(input.findViewById(R.id.BTN_dialog_extra));
        Intent search = AppDriver.waitForStarted(main, "com.velnoro.search.activities.SearchComprehensiveVolumeActivity");
        assertEquals("好饿的毛毛虫", search.getStringExtra("bookName"));
    }

    @Test
    public void bookQrCodeScannedInTheBookStackFillsTheNewBooksName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phoneOnVibrate();
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7502"), "pw1234");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                Robolectric.buildService(UploadService.class).create().get().onBind(null));
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7502".equals(com.zenritec.chatui.QuasaraApplication.boundmachine), 10000);
        Activity stack = com.zenritec.chatui.me.MeTest.meRow(main, R.id.fm_robot_courseware, RobotStackActivity.class.getName());
        stack.findViewById(R.id.tv_manage_uploads).performClick();
        Activity list = AppDriver.open(AppDriver.waitForStarted(stack, "com.zenritec.chatui.me.bookstack.UploadedCoverListActivity"));
        list.findViewById(R.id.iv_add).performClick();
        java.lang.reflect.Field f = list.getClass().getDeclaredField("pw_methodAddCover");
        f.setAccessible(true);
        AppDriver.tap(RobotBindTest.optionRow((PopupWindow) f.get(list), "扫码添加"));
        Intent toScan = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity capture = AppDriver.open(toScan);
        cameraSees(capture, "[FD_BOOK][小熊绘本]");
        AppDriver.idleUntil(capture::isFinishing, 10000);
        shadowOf(list).receiveResult(toScan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Activity add = AppDriver.open(AppDriver.waitForStarted(list, "com.zenritec.chatui.me.bookstack.AddBookToStackActivity"));
        assertEquals("小熊绘本", ((TextView) add.findViewById(R.id.edit_up_bar_section_nav_title)).getText().toString());
    }
}
