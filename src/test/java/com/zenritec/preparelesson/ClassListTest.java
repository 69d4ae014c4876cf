package com.zenritec.preparelesson;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassListTest {
    /** 从启动登录，点 [课堂] 页签上的一个工具，返回它打开的页面的 intent */
    static Intent tapTool(String mobile, int tool, String screen) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_classtool).performClick();
        View[] item = new View[1];
        AppDriver.idleUntil(() -> (item[0] = main.findViewById(tool)) != null, 10000);
        Screens.save(main, "class-tab-teacher");
        AppDriver.tap(item[0].findViewById(R.id.item_root));
        return AppDriver.waitForStarted(main, screen);
    }

    @Test
    public void listsHidesShowsAndDeletesMyClasses() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int id = LessonApi.addClass(teacherId, "分数的加法", 0);
        LessonApi.addClass(teacherId + 1, "别人的课堂", 0);
        Activity list = AppDriver.open(tapTool(mobile, R.id.tccfiPrepareCourse,
                "com.zenritec.preparelesson.classlist.view.ClassListActivity"));
        RecyclerView rv = list.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> texts(rv).contains("分数的加法"), 20000);
        assertFalse(texts(rv).contains("别人的课堂"));
        Screens.save(list, "class_list");

        View row = rv.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.custom_switch).performClick();
        AppDriver.idleUntil(() -> Integer.valueOf(1).equals(LessonApi.classStatus(id)), 10000);
        row.findViewById(R.id.custom_switch).performClick();
        AppDriver.idleUntil(() -> Integer.valueOf(0).equals(LessonApi.classStatus(id)), 10000);

        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> LessonApi.classStatus(id) == null, 10000);
        AppDriver.idleUntil(() -> !texts(rv).contains("分数的加法"), 10000);
    }

    @Test
    public void createsClassWithSubject() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        Activity list = AppDriver.open(tapTool(mobile, R.id.tccfiPrepareCourse,
                "com.zenritec.preparelesson.classlist.view.ClassListActivity"));
        AppDriver.tap(list.findViewById(R.id.iv_add_class));
        Activity info = AppDriver.open(AppDriver.waitForStarted(list, "com.zenritec.preparelesson.classlist.view.NewClassInfoActivity"));

        Screens.save(info, "class_info_new");
        AppDriver.tap(info.findViewById(R.id.tv_ok));
        assertTrue(LessonApi.classesOf(teacherId).isEmpty());

        AppDriver.tap(info.findViewById(R.id.rl_classtitle));
        Intent edit = AppDriver.waitForStarted(info, "com.zenritec.preparelesson.classlist.view.EditTextActivity");
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", "认识钟表"));
        AppDriver.tap(info.findViewById(R.id.rl_category));
        Intent subject = AppDriver.waitForStarted(info, "com.zenritec.preparelesson.classlist.view.ClassCategoryActivity");
        Activity picker = AppDriver.open(subject);
        RecyclerView subjects = picker.findViewById(R.id.rv_category);
        View math = RelatedMaterialTest.rowOf(subjects, "数学");
        Screens.save(picker, "class-subject-picker");
        AppDriver.tap(math);
        assertTrue(picker.isFinishing());
        shadowOf(info).receiveResult(subject, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.tap(info.findViewById(R.id.tv_ok));
        AppDriver.idleUntil(info::isFinishing, 20000); // 建好后打开新课堂的脚本页并关闭本页
        assertTrue(LessonApi.classesOf(teacherId).contains("认识钟表"));
    }

    /** 科目页：加载中的提示一直显示到科目列出来 */
    @Test
    public void subjectPickerShowsLoadingUntilSubjectsArrive() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        Activity list = AppDriver.open(tapTool(mobile, R.id.tccfiPrepareCourse,
                "com.zenritec.preparelesson.classlist.view.ClassListActivity"));
        AppDriver.tap(list.findViewById(R.id.iv_add_class));
        Activity info = AppDriver.open(AppDriver.waitForStarted(list, "com.zenritec.preparelesson.classlist.view.NewClassInfoActivity"));
        AppDriver.tap(info.findViewById(R.id.rl_category));
        Intent subject = AppDriver.waitForStarted(info, "com.zenritec.preparelesson.classlist.view.ClassCategoryActivity");
        // 只走到 onCreate（主线程还没收到回答）：请求在路上
        org.robolectric.android.controller.ActivityController<? extends Activity> picker = org.robolectric.Robolectric.buildActivity(
                Class.forName(subject.getComponent().getClassName()).asSubclass(Activity.class), subject).create();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing() && AppDriver.showsText(loading.getWindow().getDecorView(), "正在努力加载中..."));
        picker.start().postCreate(null).resume().visible();
        RecyclerView subjects = picker.get().findViewById(R.id.rv_category);
        AppDriver.idleUntil(() -> texts(subjects).contains("数学"), 20000);
        assertFalse(loading.isShowing());
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
