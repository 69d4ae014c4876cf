package com.zenritec.function.punch;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;


import stubserver.PunchApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

@RunWith(StubServerRunner.class)
public class PunchTest {
    /** 打卡：不带音频、视频、图片中任何一种时拒绝提交，不发往服务器 */
    @Test
    public void punchWithoutAnyFileIsRefused() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // 与 TodoFragment2 打开打卡页的方式相同
        Activity punch = AppDriver.open(new Intent(main, PunchNavActivity.class)
                .putExtra("classRoomId", 9401).putExtra("studentId", 52).putExtra("classCourseId", 9402));
        punch.findViewById(R.id.btnSubmit).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("请最少添加音频、视频、音频中任意一种文件", toastText());
        assertEquals(0, PunchApi.moments(52, 9402).size());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }
}
