package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** IM contacts and groups: add a contact, find a group by id and join it. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImContactsTest {
    /** The popup window the app showed last. */
    static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Signs in to the IM service as another person, does what they do there, and signs out again. */
    private static void as(String user, Runnable act) {
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login(user, "pw", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        act.run();
        EMClient.getInstance().logout(true);
    }

    @Test
    public void contactWhoAskedBeforeBecomesContactWhenAdded() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        as("13900004444", () -> {
            try {
                EMClient.getInstance().contactManager().addContact(mobile, "你好");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Activity main = AppDriver.login(mobile, "pw1234");
        // nothing in the app starts ChoiceAddTypeActivity
        Activity choice = AppDriver.open(new Intent(main, ChoiceAddTypeActivity.class));
        assertEquals("我的帐号：" + mobile, ((TextView) choice.findViewById(R.id.tv_mylogin_user)).getText().toString());
        Screens.save(choice, "im-add-type");
        AppDriver.tap(choice.findViewById(R.id.btn_choice_addfriend));
        Activity add = AppDriver.open(AppDriver.waitForStarted(choice, AddContactActivity.class.getName()));
        ((EditText) add.findViewById(R.id.edit_note)).setText("13900004444");
        AppDriver.tap(add.findViewById(R.id.search));
        assertEquals("13900004444", ((TextView) add.findViewById(R.id.name)).getText().toString());
        Screens.save(add, "im-add-contact");
        AppDriver.tap(((android.view.ViewGroup) add.findViewById(R.id.ll_user)).getChildAt(2));
        AppDriver.idleUntil(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("13900004444"));
    }

    @Test
    public void groupFoundByIdIsJoined() throws Exception {
        EMGroup[] group = new EMGroup[1];
        as("13900005555", () -> {
            EMGroupManager.EMGroupOptions open = new EMGroupManager.EMGroupOptions();
            open.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
            try {
                group[0] = EMClient.getInstance().groupManager().createGroup("英语角", "每周五练口语", new String[0], "", open);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // nothing in the app starts GroupsActivity (MainActivity.java:963 only compares its class name)
        Activity groups = AppDriver.open(new Intent(main, GroupsActivity.class));
        Screens.save(groups, "im-groups");
        AppDriver.tap(groups.findViewById(R.id.IV_add));
        AppDriver.tap(popup().getContentView().findViewById(R.id.TV_add));
        Activity search = AppDriver.open(AppDriver.waitForStarted(groups, GroupSeachActivity.class.getName()));
        ((EditText) search.findViewById(R.id.EDT_search)).setText("404404");
        AppDriver.tap(search.findViewById(R.id.BTN_seach));
        AppDriver.idleUntil(() -> AppDriver.showsText(search.getWindow().getDecorView(), "抱歉，没有找到"), 10000);
        ((EditText) search.findViewById(R.id.EDT_search)).setText(group[0].getGroupId());
        AppDriver.tap(search.findViewById(R.id.BTN_seach));
        TextView owner = search.findViewById(R.id.TV_groupowner);
        AppDriver.idleUntil(() -> "群主:13900005555".contentEquals(owner.getText()), 10000);
        Screens.save(search, "im-group-search");
        AppDriver.tap(search.findViewById(R.id.BTN_add));
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("添加成功"), 10000);
        assertEquals(1, EMClient.getInstance().groupManager().getAllGroups().size());
    }
}
