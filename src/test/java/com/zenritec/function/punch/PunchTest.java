package com.zenritec.function.punch;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import com.zenritec.chatui.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


import stubserver.PunchApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PunchTest {
    /** 打卡：不带音频、视频、图片中任何一种时拒绝提交，不发往服务器 */
    @Test
    public void punchWithoutAnyFileIsRefused() throws Exception {
        Activity punch = PunchPhotoTest.punchScreen(8857);
        Screens.save(punch, "punch-form");
        AppDriver.tap(punch.findViewById(R.id.btnSubmit));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("请最少添加音频、视频、图片中任意一种文件", toastText());
        assertEquals(0, PunchApi.moments(8857, punch.getIntent().getIntExtra("classCourseId", 0)).size());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }
}
