package com.zenritec.chatui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.linkfandou.RobotTabTest;
import com.zenritec.chatui.model.PrepareLessonMainModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SettingApi;
import stubserver.StubServerRunner;
import stubserver.VersionApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings reached from the Me tab: clear cache, robot features, check the app version. */
@RunWith(StubServerRunner.class)
@Config(shadows = SettingToolsTest.TargetAwareRequest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingToolsTest {
    @Test
    public void clearCacheAfterConfirmDropsSavedLessonDrafts() throws Exception {
        Activity settings = settings(AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234"));
        PrepareLessonMainModel draft = new PrepareLessonMainModel();
        draft.classRoomId = 88;
        draft.classScriptContent = "字母歌";
        PrepareLessonMainDBHelper.getInstance().insert(draft);
        assertEquals(1, PrepareLessonMainDBHelper.getInstance().query(88).size());

        AppDriver.tap(settings.findViewById(R.id.btnMase));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        assertEquals(0, PrepareLessonMainDBHelper.getInstance().query(88).size());
    }

    @Test
    public void robotFeaturesAreLoadedAndTheChangeIsSaved() throws Exception {
        Activity settings = settings(AppDriver.login(TodoTest.accountWithStudent(641), "pw1234"));
        AppDriver.tap(settings.findViewById(R.id.llQuicklyOpenMotor));
        Activity features = AppDriver.open(AppDriver.waitForStarted(settings, RobotFeaturesListActivity.class.getName()));
        AppDriver.idleUntil(() -> {
            ListView shown = AppDriver.find(features.getWindow().getDecorView(), ListView.class);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 1;
        }, 20000);
        ListView list = AppDriver.find(features.getWindow().getDecorView(), ListView.class);
        RobotFeaturesListActivity.EpalConfigModel recommend = (RobotFeaturesListActivity.EpalConfigModel) list.getAdapter().getItem(0);
        assertEquals("自动推荐", recommend.featureName);
        assertEquals(0, recommend.status);

        Screens.save(features, "robot-features");
        AppDriver.tap(list.getChildAt(0)); // 自动推荐：开
        AppDriver.tap(features.findViewById(R.id.tv_leftNav));   // 返回
        offer("机器人功能配置已发生更改，是否保存").findViewById(R.id.btn2).performClick();
        AppDriver.idleUntil(features::isFinishing, 20000);
        assertEquals(1, SettingApi.feature("epal-641", "recommend"));
    }

    @Test
    public void versionCheckSaysUpToDateThenOffersAndDownloadsTheNewRelease() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity settings = settings(main);
        AppDriver.tap(settings.findViewById(R.id.tvVersion));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null && "当前已经是最新版本".equals(toastText()), 20000);

        String apk = "https://downloads.app.example/wechat/wechatImages/res/version/app/app2.apk";
        VersionApi.publish(false, 2, apk, 0);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            AppDriver.tap(settings.findViewById(R.id.tvVersion));
            AppDriver.idleUntil(() -> offer("发现新版本，是否更新") != null, 20000);
            DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
            AppDriver.withText(offer("发现新版本，是否更新").getWindow().getDecorView(), "取消").performClick();
            assertEquals(0, shadowOf(downloads).getRequestCount());
            settings.findViewById(R.id.tvVersion).performClick();
            AppDriver.idleUntil(() -> offer("发现新版本，是否更新") != null, 20000);
            AppDriver.withText(offer("发现新版本，是否更新").getWindow().getDecorView(), "确定").performClick();
            assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
            assertEquals("app2.apk", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
            java.io.File saved = new java.io.File(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath());
            assertEquals(new java.io.File(Environment.getExternalStoragePublicDirectory("QuasaraPal"), "app2.apk"), saved);

            AppDriver.tap(main.findViewById(R.id.me_system_update).findViewById(R.id.item_view)); // 我的 › 系统更新
            AppDriver.idleUntil(() -> offer("发现新版本,是否更新?") != null, 20000);
            offer("发现新版本,是否更新?").findViewById(R.id.btn2).performClick();
            assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());
        } finally {
            VersionApi.publish(false, 1, "https://downloads.app.example/wechat/wechatImages/res/version/app/app.apk", 0);
        }
    }

    @Test
    public void aBrokenEarlierDownloadIsOfferedAgain() throws Exception {
        Activity settings = settings(AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234"));
        VersionApi.publish(false, 2, "https://downloads.app.example/wechat/wechatImages/res/version/app/app3.apk", 0);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            java.io.File folder = new java.io.File(Environment.getExternalStorageDirectory(), "QuasaraPal");
            folder.mkdirs();
            java.nio.file.Files.write(new java.io.File(folder, "app3.apk").toPath(), "half a download".getBytes());
            android.preference.PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("apkName", "app3.apk").commit();
            AppDriver.tap(settings.findViewById(R.id.tvVersion));
            AppDriver.idleUntil(() -> offer("发现新版本，是否更新") != null, 20000);
        } finally {
            VersionApi.publish(false, 1, "https://downloads.app.example/wechat/wechatImages/res/version/app/app.apk", 0);
        }
    }

    @Test
    public void aFinishedEarlierDownloadIsHandedToTheInstaller() throws Exception {
        Activity settings = settings(AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234"));
        // 装着的是旧版(0)；发布的版本 1 已下载在 QuasaraPal 里(构建生成的本应用资源包，版本 1)
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
        StrictMode.enableDeathOnFileUriExposure(); // Android 7 起对 targetSdk 24 以上的应用如此
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            java.io.File folder = new java.io.File(Environment.getExternalStorageDirectory(), "QuasaraPal");
            folder.mkdirs();
            java.nio.file.Files.copy(new java.io.File("target/resources.ap_").toPath(), new java.io.File(folder, "app.apk").toPath());
            android.preference.PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("apkName", "app.apk").commit();
            AppDriver.tap(settings.findViewById(R.id.tvVersion));
            AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null && !"当前已经是最新版本".equals(toastText()), 20000);
            assertEquals("已下载到本地", toastText());
            Intent install = shadowOf(settings).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(new java.io.File(folder, "app.apk").length(), settings.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    @Test
    public void closeRobotConfirmSendsThePowerOffCommandToTheRobot() throws Exception {
        Activity settings = settings(AppDriver.login(TodoTest.accountWithStudent(691), "pw1234"));
        AppDriver.tap(settings.findViewById(R.id.item_close_device)); // 关闭机器人
        Dialog ask = offer("确定要关闭机器人？");
        Screens.save(ask, "settings-close-robot");
        AppDriver.tap(ask.findViewById(R.id.btn_extra)); // 确定
        Activity sending = AppDriver.open(AppDriver.waitForStarted(settings, "com.zenritec.chatui.utils.im.SendCommandActivity"));
        AppDriver.idleUntil(() -> RobotTabTest.commandsTo("epal-691").stream().anyMatch(c -> c.contains("system_poweroff")), 20000);
        Screens.save(sending, "settings-close-robot-sending");
    }

    /** Opens Settings from the Me tab. */
    static Activity settings(Activity main) throws Exception {
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.tap(main.findViewById(R.id.laccount_info));
        return AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.setting.view.SettingActivity"));
    }

    /**
     * Android checks a download's public folder against the app's target (an app that targets 28 keeps the legacy
     * storage, where any folder is taken); Robolectric's request checks the platform's SDK only.
     */
    @Implements(DownloadManager.Request.class)
    public static class TargetAwareRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 29) {
                return super.setDestinationInExternalPublicDir(dirType, subPath);
            }
            java.io.File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /** The dialog showing this text, once it shows. */
    private static Dialog offer(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppDriver.showsText(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    private static String toastText() {
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        return msg.getText().toString();
    }
}
