package com.zenritec.function.bacthPush;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.model.ToDoModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push resources in bulk: [Res] › 推送列表, select all, push once; the push records list them. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchPushTest {
    @Test
    public void selectedVolumesArePushedAndListedInPushRecords() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 602, "小红", "oo-602", "oo");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 602).commit();
        Activity main = AppDriver.login(mobile, "pw1234");
        // what the store's "加入推送列表" (ChapterFragment, VolumeFragment) adds
        BatchPushManager.getInstance().setPushRecords(new java.util.ArrayList<>());
        BatchPushManager.getInstance().add(new ToDoModel("Hello Song", volume(31, "Hello Song")));
        BatchPushManager.getInstance().add(new ToDoModel("ABC Song", volume(32, "ABC Song")));
        Activity push = batchPush(main);

        RecyclerView rows = push.findViewById(R.id.rvVolumes);
        AppDriver.idleUntil(() -> rows.getChildCount() == 2, 5000);
        Screens.save(push, "batch_push");
        AppDriver.tap(push.findViewById(R.id.tvPush));   // nothing selected: refused, no window
        assertTrue(popup() == null || !popup().isShowing());
        AppDriver.tap(push.findViewById(R.id.vSelectAll));
        AppDriver.tap(push.findViewById(R.id.tvPush));
        AppDriver.tap(popup().getContentView().findViewById(R.id.tvPushOnce));
        AppDriver.waitForStarted(push, "com.zenritec.chatui.utils.im.SendCommandActivity");

        AppDriver.tap(push.findViewById(R.id.tvPushRecordNav));
        Activity records = AppDriver.open(AppDriver.waitForStarted(push,
                "com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view.PushRecordsActivity"));
        AppDriver.idleUntil(() -> listIn(records.findViewById(R.id.container)) != null
                && listIn(records.findViewById(R.id.container)).getCount() == 2, 10000);
    }

    /** [Res] › 推送列表 */
    static Activity batchPush(Activity main) throws Exception {
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.tv_batchPushNav) != null, 5000);
        AppDriver.tap(main.findViewById(R.id.tv_batchPushNav));
        return AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.bacthPush.BatchPushActivity"));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JSONObject volume(int id, String name) throws Exception {
        return new JSONObject().put("id", String.valueOf(id)).put("name", name).put("url", "https://media.app.example/" + id + ".mp3")
                .put("action", 1).put("times", 1).put("type", "audio").put("start", 1).put("ext", new JSONObject());
    }

    static ListView listIn(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
