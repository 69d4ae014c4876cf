package com.zenritec.function.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.function.setting.view.MessageSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** 消息设置（无入口，登录后以应用自己的 intent 打开）：通知开关与三种提醒方式中只选一种。 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageSettingTest {
    @Test
    public void notificationSwitchTogglesAndOnlyOneReminderModeIsPicked() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // nothing in the app starts setting.view.MessageSettingActivity (orphan; SettingActivity has no item for it)
        Activity settings = AppDriver.open(new Intent(main, MessageSettingActivity.class));
        CustomizedSwitchView notify = settings.findViewById(R.id.csv);
        boolean before = notify.isChecked();
        Screens.save(settings, "message-settings");
        AppDriver.tap(settings.findViewById(R.id.msgNotifLl));
        assertNotEquals(before, notify.isChecked());

        RecyclerView modes = settings.findViewById(R.id.rv);
        modes.measure(0, 0);
        modes.layout(0, 0, 720, 1280);
        assertEquals(3, modes.getAdapter().getItemCount());
        AppDriver.tap(modes.findViewHolderForAdapterPosition(1).itemView);
        modes.measure(0, 0);
        modes.layout(0, 0, 720, 1280);
        for (int i = 0; i < 3; i++) {
            View mark = modes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.confirm_mark_iv);
            assertEquals("mode " + i, i == 1 ? View.VISIBLE : View.GONE, mark.getVisibility());
        }
    }
}
