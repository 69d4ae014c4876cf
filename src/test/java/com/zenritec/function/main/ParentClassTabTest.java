package com.zenritec.function.main;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.preparelesson.RelatedMaterialTest;
import com.zenritec.preparelesson.parentclasslist.view.ParentClassInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 家长的 [课堂] 页签：列出自己的课堂，分享一个课堂，新建课堂。 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParentClassTabTest {
    @Test
    public void listsMyClassesSharesOneAndOpensNewClass() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.addMemberClass(UserApi.byMobile(mobile).id, "亲子阅读");
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_classtool).performClick();
        View tab = classTab(main);
        RecyclerView rv = tab.findViewById(R.id.rv);
        View row = RelatedMaterialTest.rowOf(rv, "亲子阅读");
        Screens.save(main, "class-tab-parent");

        // 分享：弹出 朋友圈 / 好友；没装微信时提示先安装
        AppDriver.tap(row.findViewById(R.id.tv_get_share));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("朋友圈", ((TextView) share.getContentView().findViewById(R.id.tv_friend)).getText().toString());
        AppDriver.tap(share.getContentView().findViewById(R.id.tv_friend));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("请先安装微信", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        AppDriver.tap(share.getContentView().findViewById(R.id.tv_cancel));

        AppDriver.tap(tab.findViewById(R.id.tv_newClass));
        Activity info = AppDriver.open(AppDriver.waitForStarted(main, ParentClassInfoActivity.class.getName()));
        Screens.save(info, "parent-class-info");
        AppDriver.tap(info.findViewById(R.id.save));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null
                && "课堂名称".contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText()), 5000);

        // 封面：弹出 手机拍照 / 本地图片，选本地图片打开相册
        AppDriver.tap(info.findViewById(R.id.ll_add));
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(pick, "parent-class-cover-picker");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // 列表每次布局都重做行
        android.widget.ListView ways = pick.getContentView().findViewById(R.id.pop_preparelesson_massager_lv);
        assertEquals("本地图片", ((TextView) ways.getChildAt(1).findViewById(R.id.test_title_tv)).getText().toString());
        AppDriver.tap(ways.getChildAt(1));
        assertEquals(android.content.Intent.ACTION_PICK, shadowOf(info).getNextStartedActivity().getAction());
    }

    private static View classTab(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ParentClassListFragment) return f.getView();
        }
        throw new AssertionError("no class tab");
    }
}
