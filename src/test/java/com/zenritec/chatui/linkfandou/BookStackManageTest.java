package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.widget.GridView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.me.bookstack.RobotStackActivity;
import com.zenritec.chatui.me.bookstack.UploadService;
import com.zenritec.chatui.me.bookstack.UploadedFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.RobotApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 书架的“上传的封面”管理页：列出服务器上该机器人的封面，点一本确认后删除。 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookStackManageTest {
    @Test
    public void uploadedCoversAreListedAndTheConfirmedOneIsDeleted() throws Exception {
        RobotApi.addUpload("epal-7503", "小熊绘本", "bookStack");
        RobotApi.addUpload("epal-7503", "三只小猪", "bookStack");
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7503"), "pw1234");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                Robolectric.buildService(UploadService.class).create().get().onBind(null));
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7503".equals(QuasaraApplication.boundmachine), 10000);
        Activity stack = com.zenritec.chatui.me.MeTest.meRow(main, R.id.fm_robot_courseware, RobotStackActivity.class.getName());
        GridView books = stack.findViewById(R.id.gv_books);
        AppDriver.idleUntil(() -> books.getAdapter().getCount() == 2, 10000);
        Screens.save(stack, "robot-stack");
        AppDriver.tap(stack.findViewById(R.id.tv_manage_uploads));
        Activity list = AppDriver.open(AppDriver.waitForStarted(stack, "com.zenritec.chatui.me.bookstack.UploadedCoverListActivity"));
        Screens.save(list, "upload-cover-list");
        AppDriver.tap(list.findViewById(R.id.iv_manage));
        Activity manage = AppDriver.open(AppDriver.waitForStarted(list, "com.zenritec.chatui.me.bookstack.ManageUploadCoverActivity"));
        GridView covers = manage.findViewById(R.id.gv_books);
        AppDriver.idleUntil(() -> covers.getAdapter().getCount() == 2 && covers.getChildCount() == 2, 10000);
        assertEquals("小熊绘本", ((UploadedFileModel) covers.getAdapter().getItem(0)).fileName);
        Screens.save(manage, "manage-uploaded-covers");
        AppDriver.tap(covers.getChildAt(0));
        for (android.app.Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && d.findViewById(R.id.btn2) != null) {
                d.findViewById(R.id.btn2).performClick(); // 确定
                break;
            }
        }
        AppDriver.idleUntil(() -> covers.getAdapter().getCount() == 1, 10000);
        assertEquals(Collections.singletonList("三只小猪"), RobotApi.uploadNames("epal-7503"));
        AppDriver.tap(manage.findViewById(R.id.tv_preTitle)); // 返回
        assertTrue(manage.isFinishing());
        AppDriver.tap(stack.findViewById(R.id.imgv_return));
        assertTrue(stack.isFinishing());
    }

    /** 封面已在别处删掉，服务器答删除失败（success 0）：页上报失败，不报成功 */
    @Test
    public void aDeleteTheServerRefusesIsReportedAsFailed() throws Exception {
        String id = RobotApi.addUpload("epal-7507", "龟兔赛跑", "bookStack");
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7507"), "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7507".equals(QuasaraApplication.boundmachine), 10000);
        Activity manage = AppDriver.open(new android.content.Intent(main, com.zenritec.chatui.me.bookstack.ManageUploadCoverActivity.class));
        GridView covers = manage.findViewById(R.id.gv_books);
        AppDriver.idleUntil(() -> covers.getChildCount() == 1, 10000);
        AppDriver.get("/wechat/api/deleteUploadFile?id=" + id);   // 另一台手机删掉了
        AppDriver.tap(covers.getChildAt(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick(); // 确定
        AppDriver.idleUntil(() -> com.zenritec.chatui.activity.BookStoreTest.toastShows("删除失败"), 10000);
    }
}
