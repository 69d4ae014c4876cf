package com.zenritec.preparelesson;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.LessonApi;
import stubserver.MaterialApi;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 脚本编辑页的“关联课件素材”：移除已关联的素材，从素材库里选素材关联到课堂 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelatedMaterialTest {
    /** 列表里显示 name 的那一行 */
    public static View rowOf(RecyclerView rv, String name) {
        View[] row = new View[1];
        LessonScriptTest.idleUntil(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (ClassListTest.texts(rv.getChildAt(i)).contains(name)) row[0] = rv.getChildAt(i);
            }
            return row[0] != null;
        }, 20000);
        return row[0];
    }

    @Test
    public void detachesAndAttachesCourseMaterials() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        int memberId = UserApi.byMobile(mobile).id;
        MaterialApi.relate(classId, MaterialApi.addFile(memberId, 0, 0, "旧钟表.png", "image/png", "http://file.example/old.png"));
        MaterialApi.addFile(memberId, 0, 0, "新钟表.png", "image/png", "http://file.example/new.png");
        Activity script = LessonScriptTest.openScript(mobile);
        AppDriver.idleUntil(() -> ((RecyclerView) script.findViewById(R.id.prepare_lesson_main_list)).getAdapter() != null, 20000);

        AppDriver.tap(script.findViewById(R.id.actionendcard));
        Activity related = AppDriver.open(AppDriver.waitForStarted(script,
                "com.zenritec.function.markDownCourseMaterial.viewController.RelatedCourseMaterialsActivity"));
        View old = rowOf(related.findViewById(R.id.materialRecylerView), "旧钟表.png");
        Screens.save(related, "related_materials");
        AppDriver.tap(old.findViewById(R.id.iv_check_status));
        AppDriver.tap(related.findViewById(R.id.tvDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        AppDriver.idleUntil(() -> MaterialApi.relatedOf(classId).isEmpty(), 20000);

        AppDriver.tap(related.findViewById(R.id.btnland));
        Activity choose = AppDriver.open(AppDriver.waitForStarted(related,
                "com.zenritec.function.markDownCourseMaterial.viewController.MarkDownCourseMaterialActivity"));
        View fresh = rowOf(choose.findViewById(R.id.rvContent), "新钟表.png");
        Screens.save(choose, "choose_materials");
        AppDriver.tap(fresh.findViewById(R.id.ivCheckStatus));
        AppDriver.tap(choose.findViewById(R.id.tvSend));
        AppDriver.waitForStarted(choose, "com.zenritec.chatui.activity.PrepareLessonsMainActivity"); // 关联成功后回到脚本页
        assertEquals(Collections.singletonList("新钟表.png"), MaterialApi.relatedOf(classId));
        // 转屏重建选素材页：已处理过的“关联成功”不再打开一次脚本页
        choose.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(choose).getNextStartedActivity());
    }
}
