package com.zenritec.chatui.linkfandou;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.me.bookstack.RobotStackActivity;
import com.zenritec.chatui.me.bookstack.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.RobotApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookStackUploadTest {

    @Test
    public void addsABookWithCoverPhotoAndRecordingAndListsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7210"), "pw1234");
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.get().onBind(null));
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7210".equals(QuasaraApplication.boundmachine), 10000);
        Activity stack = com.zenritec.chatui.me.MeTest.meRow(main, R.id.fm_robot_courseware, RobotStackActivity.class.getName());
        stack.findViewById(R.id.tv_manage_uploads).performClick();
        Activity list = AppDriver.open(AppDriver.waitForStarted(stack, "com.zenritec.chatui.me.bookstack.UploadedCoverListActivity"));
        AppDriver.tap(list.findViewById(R.id.iv_add));
        pick(list, "pw_methodAddCover", "手动输入", "add-cover-options");
        ShadowActivity.IntentForResult toAdd = shadowOf(list).getNextStartedActivityForResult();
        Activity add = AppDriver.open(toAdd.intent);

        // 封面：相机把照片写进 EXTRA_OUTPUT 指定的文件后返回
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Screens.save(add, "add-book-to-stack");
        // 相机返回却没写下照片：页面留着，可以再拍
        AppDriver.tap(add.findViewById(R.id.to_player));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        AppDriver.tap(add.findViewById(R.id.to_player)); // 拍封面
        ShadowActivity.IntentForResult shot = shadowOf(add).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream fos = app.getContentResolver().openOutputStream(out)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
        }
        shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, null);

        // 音频：录音
        AppDriver.tap(add.findViewById(R.id.accountname)); // 选择
        pick(add, "pw_methodAddVolume", "录音", "add-volume-options");
        ShadowActivity.IntentForResult toRecord = shadowOf(add).getNextStartedActivityForResult();
        Activity record = AppDriver.open(toRecord.intent);
        record.findViewById(R.id.iv_record).performClick();
        // 录音中点返回：问是否退出，取消后接着录
        Screens.save(record, "book-stack-recorder");
        AppDriver.tap(record.findViewById(R.id.iv_return));
        assertEquals("音频录制中,是否退出?", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip)).getText().toString());
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1)); // 取消
        record.findViewById(R.id.iv_record).performClick();
        record.findViewById(R.id.tv_save).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ET_input_dialog_content)).setText("小熊读书");
        AppDriver.tap(input.findViewById(R.id.BTN_dialog_extra));
        Intent recorded = shadowOf(record).getResultIntent();
        // 模拟的录音机不写文件：测试替麦克风写下录到的声音
        Files.write(new File(recorded.getBundleExtra("EXTRA").getString("recordLocalPath")).toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(add).receiveResult(toRecord.intent, Activity.RESULT_OK, recorded);

        ((android.widget.TextView) add.findViewById(R.id.edit_up_bar_section_nav_title)).setText("小熊绘本二");
        Screens.save(add, "add-book-to-stack-filled");
        AppDriver.tap(add.findViewById(R.id.right)); // 完成
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick(); // 确定
        shadowOf(list).receiveResult(toAdd.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        // 全部开始：服务依次取凭证、上传封面与录音，再保存
        Screens.save(list, "upload-cover-list-task");
        AppDriver.tap(list.findViewById(R.id.manage_switch)); // 全部开始
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // 保存成功后应用在已开的书架页上加上这本书：等它加上，迟到的通知就不会落到下面重开的书架页里
        GridView shown = stack.findViewById(R.id.gv_books);
        AppDriver.idleUntil(() -> shown.getAdapter().getCount() == 1, 20000);
        assertTrue(RobotApi.uploadNames("epal-7210").contains("小熊绘本二"));

        Activity again = com.zenritec.chatui.me.MeTest.meRow(main, R.id.fm_robot_courseware, RobotStackActivity.class.getName());
        GridView books = again.findViewById(R.id.gv_books);
        AppDriver.idleUntil(() -> books.getAdapter().getCount() == 1, 10000);
        // 书架上的封面是拍下的照片，录音另存在上传的文件里
        String cover = ((com.zenritec.chatui.me.bookstack.UploadedFileModel) books.getAdapter().getItem(0)).imageUrl;
        assertTrue(cover, cover.endsWith(".jpg") && UploadApi.file(cover.substring("http://files.service.example/".length())) != null);
        String recordKey = "app/bookStack/" + QuasaraApplication.user.getMobile() + "/" + new File(recorded.getBundleExtra("EXTRA").getString("recordLocalPath")).getName();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, UploadApi.file(recordKey));
    }

    /** 画出弹出菜单（PopupWindow 里的列表），点写着 option 的一行 */
    private static void pick(Activity a, String field, String option, String screen) throws Exception {
        java.lang.reflect.Field f = a.getClass().getDeclaredField(field);
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(a);
        Screens.save(popup, screen);
        AppDriver.tap(RobotBindTest.optionRow(popup, option));
    }
}
