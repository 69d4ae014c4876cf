package com.zenritec.chatui.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.DeviceApi;
import stubserver.FamilyApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** The robot's family members and contacts: listed by role; a deleted contact is gone from the robot. */
@RunWith(StubServerRunner.class)
public class FamilyTest {
    @Test
    public void contactsListedByRoleAndDeletedOneIsGone() throws Exception {
        String epalId = "robot-family-1";
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 601, "小红", epalId, "qy");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 601).commit();
        FamilyApi.addRelation(epalId, mobile, "爸爸", "guardian");
        FamilyApi.addRelation(epalId, "13900002222", "姑姑", "friend");
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.idleUntil(() -> epalId.equals(QuasaraApplication.boundmachine), 10000);

        // island: only CantactDetailActivity.java:453 starts FamilyManageActivity; CantactDetailActivity is started only from
        // ContactFragment (in CantactActivity) and FamilyManageActivity, and CantactActivity only from FamilyManageActivity:457
        Activity family = AppDriver.open(new Intent(main, FamilyManageActivity.class));
        ListView list = family.findViewById(R.id.list);
        // 监护人, 爸爸, 亲戚朋友, 姑姑
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000);
        // the two headers are no person: a tap or long press on them does nothing
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        assertEquals(false, list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertEquals(true, AppDriver.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定帐号不能删除"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        AppDriver.tap(ask.findViewById(R.id.btn_extra));
        AppDriver.idleUntil(family::isFinishing, 10000);
        assertEquals(true, com.zenritec.chatui.activity.BookStoreTest.toastShows("删除成功"));
        assertEquals(Arrays.asList("爸爸"), FamilyApi.names(epalId));
    }
}
