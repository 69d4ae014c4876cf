package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chatting with the robot from the Robot tab's message tile (the IM conversation with the robot). */
@RunWith(StubServerRunner.class)
public class RobotChatTest {
    @Test
    public void messageTileOpensTheRobotsConversationWhereTextGoesBothWays() throws Exception {
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7601"), "pw1234");
        AppDriver.idleUntil(() -> "epal-7601".equals(QuasaraApplication.boundmachine), 10000);
        // 机器人先发来过消息：有了与它的会话
        ConversationManagerKit.messageArrived("epal-7601", false, "小明的机器人");
        RecyclerView rv = RobotTabTest.robotTab(main).findViewById(com.zenritec.chatui.R.id.rv);
        AppDriver.idleUntil(() -> QuasaraApplication.curStudent != null, 10000);
        rv.scrollToPosition(2); // 第三格“设备消息”
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppDriver.tap(rv.findViewHolderForAdapterPosition(2).itemView);
        Intent[] found = new Intent[1];
        AppDriver.idleUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && found[0].getComponent().getClassName().equals("com.lanlevio.TIMChatActivity"), 10000);
        Activity chat = AppDriver.open(found[0]);
        assertTrue(AppDriver.showsText(chat.getWindow().getDecorView(), "小明的机器人"));
        ListView messages = findList(chat.getWindow().getDecorView());
        EditText input = findEdit(chat.getWindow().getDecorView());
        input.setText("你好");
        RobotRemoteTest.findButton(chat.getWindow().getDecorView(), "发送").performClick();
        AppDriver.idleUntil(() -> messages.getAdapter().getCount() == 1, 10000);
        assertEquals("我：你好", messages.getAdapter().getItem(0));
        V2TIMMessageManager.messageArrived("epal-7601", null, V2TIMManager.getMessageManager().createTextMessage("你好呀"));
        AppDriver.idleUntil(() -> messages.getAdapter().getCount() == 2, 10000);
        assertEquals("epal-7601：你好呀", messages.getAdapter().getItem(1));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
