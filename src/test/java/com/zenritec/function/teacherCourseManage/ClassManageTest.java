package com.zenritec.function.teacherCourseManage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.chatui.me.MeTest;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseManageNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubserver.DeviceApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.PushApi;
import stubserver.StubServerRunner;
import stubserver.TeacherApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's grades and courses: share a grade, edit its profile, manage its teachers; push a course to grades. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassManageTest {
    @Test
    public void classIsSharedWithItsLink() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "大班一班", "A1");
        Activity hub = hub(mobile);
        firstRow(hub);
        ListView classes = hub.findViewById(R.id.lv_classes);
        AppDriver.idleUntil(() -> classes.getChildCount() == 1, 10000);
        Screens.save(hub, "class-hub");
        // 行上的“显示”开关（只听抬起的触摸）：显示的班级改为隐藏
        classes.getChildAt(0).findViewById(R.id.cs_shouldDisplay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.idleUntil(() -> !((CustomizedSwitchView) classes.getChildAt(0).findViewById(R.id.cs_shouldDisplay)).isChecked(), 10000);
        AppDriver.tap(classes.getChildAt(0).findViewById(R.id.tvClassShareNav));
        Screens.save(ShadowDialog.getLatestDialog(), "class-share-options");
        AppDriver.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.optionsContainer)).getChildAt(0)); // 好友
        Intent toShare = AppDriver.waitForStarted(hub,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.ShareClassActivity");
        assertTrue(toShare.getStringExtra("src").contains("gradeShare?grade=" + gradeId));
        Activity share = AppDriver.open(toShare);
        EditText name = share.findViewById(R.id.et_class_name);
        assertEquals("大班一班", name.getText().toString());
        name.setText("");
        Screens.save(share, "class-share");
        AppDriver.tap(share.findViewById(R.id.tv_share));
        assertEquals("请输入班级名称", toastText());
        name.setText("大班一班 春季");
        AppDriver.tap(share.findViewById(R.id.tv_share));
        assertTrue(share.isFinishing());
    }

    @Test
    public void classProfileIsEdited() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "大班一班", "A1");
        Activity profile = classOption(mobile, "班级详情",
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.ClassProfileActivity");
        EditText name = profile.findViewById(R.id.et_className);
        assertEquals("大班一班", name.getText().toString());
        name.setText("");
        Screens.save(profile, "class-profile");
        AppDriver.tap(profile.findViewById(R.id.tv_submit));
        assertEquals("请输入班级名称", toastText());
        name.setText("大班二班");
        AppDriver.tap(profile.findViewById(R.id.tv_submit));
        AppDriver.idleUntil(profile::isFinishing, 10000);
        assertEquals("大班二班", GradeApi.nameOf(gradeId));
    }

    /** 班级详情的提交审核：打开填价格的对话框 */
    @Test
    public void classProfileApplyAsksForPrice() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        GradeApi.addGrade(LessonApi.makeTeacher(mobile), "大班一班", "A1");
        Activity profile = classOption(mobile, "班级详情",
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.ClassProfileActivity");
        AppDriver.tap(profile.findViewById(R.id.tv_apply));
        android.app.Dialog price = ShadowDialog.getLatestDialog();
        assertTrue(price != null && price.isShowing() && AppDriver.showsText(price.getWindow().getDecorView(), "是否提交审核"));
    }

    @Test
    public void classIsAddedFromTheEmptyHub() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        Activity hub = hub(mobile);
        TextView empty = hub.findViewById(R.id.tv_actionTitle);
        AppDriver.idleUntil(empty::isShown, 10000);
        Screens.save(hub, "class-hub-empty");
        View add = ((View) empty.getParent()).findViewById(R.id.iv_addClass);
        for (String className : new String[]{"小班一班", "小班二班"}) {   // 两个班都在建班当天开课
            addClass(hub, add, className, "");
            add = hub.findViewById(R.id.iv_addClass);
        }
        ListView classes = hub.findViewById(R.id.lv_classes);
        Screens.save(hub, "class-hub-two");
        for (int i = 0; i < 2; i++) assertEquals(java.time.LocalDate.now().toString(), ((ClassModel) classes.getAdapter().getItem(i)).classOpenDate);
    }

    @Test
    public void eleClassIsJoinedByRemoteControl() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "电子一班", "eleClass");
        Activity control = classOption(mobile, "上课控制",
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.EleClassRemoteControllerActivity");
        control.findViewById(R.id.tv_joinClass).performClick();
        String command = AppDriver.waitForStarted(control, "com.zenritec.chatui.utils.im.SendCommandActivity").getStringExtra("command");
        assertTrue(command.contains("join_lo_classgrade") && command.contains(":" + gradeId + "}"));
    }

    @Test
    public void courseIsPushedToACheckedClass() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int classRoomId = LessonApi.addClass(teacherId, "认识钟表", 1);
        int gradeId = GradeApi.addGrade(teacherId, "大班一班", "A1");
        Activity lessons = pushLesson(mobile, R.id.f_2);   // 推送给班级
        Activity push = AppDriver.open(AppDriver.waitForStarted(lessons,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.HandleClassPushActivity"));
        ListView classes = push.findViewById(R.id.lv_classes);
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1 && classes.getChildCount() == 1, 10000);
        Screens.save(push, "class-push");
        AppDriver.tap(push.findViewById(R.id.tv_confirm));
        assertEquals("请选择要推送的班级", toastText());
        AppDriver.tap(classes.getChildAt(0).findViewById(R.id.iv_checked_status));   // 勾上 大班一班
        Screens.save(push, "class-push-checked");
        AppDriver.tap(push.findViewById(R.id.tv_confirm));
        pickOption("立即启动");
        AppDriver.idleUntil(() -> PushApi.classPushes().contains(classRoomId + ":" + gradeId), 10000);
    }

    @Test
    public void courseIsPushedToTheBoundRobot() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        LessonApi.addClass(teacherId, "认识钟表", 1);
        DeviceApi.addStudentWithRobot(mobile, 603, "小刚", "oo-603", "oo");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 603).commit();
        Activity lessons = pushLesson(mobile, R.id.f_1);   // 推送给机器人
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();   // "是否推送试听" 确定
        String command = AppDriver.waitForStarted(lessons, "com.zenritec.chatui.utils.im.SendCommandActivity").getStringExtra("command");
        assertTrue(command.contains("认识钟表"));
    }

    @Test
    public void newCourseIsSavedAndItsScriptEditorOpens() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        LessonApi.addClass(teacherId, "认识钟表", 0);
        Activity main = AppDriver.login(mobile, "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity hub = MeTest.meRow(main, R.id.fm_prepare_lessons, CourseManageNavigationActivity.class.getName());
        ExpandableListView courses = hub.findViewById(R.id.elv_courses);
        AppDriver.idleUntil(() -> courses.getExpandableListAdapter() != null && courses.getExpandableListAdapter().getGroupCount() == 1, 10000);
        AppDriver.tap(hub.findViewById(R.id.iv_addCourse));
        pickOption("新建课堂");
        Activity edit = AppDriver.open(AppDriver.waitForStarted(hub,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.EditCourseNavActivity"));
        // 封面：点封面 › 相册，取回的图裁剪后在预览里看到，点确定上传
        AppDriver.tap(edit.findViewById(R.id.iv_courseCover));
        pickOption("相册");
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        writePicture(picked);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        writePicture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(preview, "course-cover-preview");
        AppDriver.tap(preview.getContentView().findViewById(R.id.btn_confirm));   // 确定
        AppDriver.idleUntil(() -> !preview.isShowing(), 20000);   // 上传成功后关闭

        AppDriver.tap(edit.findViewById(R.id.labelAtRight));   // 保存
        assertEquals("请输入课程名称", toastText());
        ((EditText) edit.findViewById(R.id.et_courseNameNav)).setText("认识时间");
        ((EditText) edit.findViewById(R.id.et_summaryNav)).setText("时针和分针");
        Screens.save(edit, "create-course");
        AppDriver.tap(edit.findViewById(R.id.labelAtRight));
        Intent editor = AppDriver.waitForStarted(edit, "com.zenritec.chatui.activity.PrepareLessonsMainActivity");
        assertEquals(0, editor.getIntExtra("operate", -1));
        assertEquals(java.util.Arrays.asList("认识时间", "认识钟表"), LessonApi.classesOf(teacherId));
    }

    @Test
    public void courseIsEditedThenDeleted() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        LessonApi.addClass(teacherId, "认识钟表", 1);
        Activity main = AppDriver.login(mobile, "pw1234");
        Activity hub = MeTest.meRow(main, R.id.fm_prepare_lessons, CourseManageNavigationActivity.class.getName());
        ExpandableListView courses = hub.findViewById(R.id.elv_courses);
        AppDriver.idleUntil(() -> courses.getExpandableListAdapter() != null && courses.getExpandableListAdapter().getGroupCount() == 1
                && courses.getExpandableListAdapter().getChildrenCount(0) == 1, 10000);
        courses.performItemClick(courses.getChildAt(0), 0, 0);   // 点组行展开
        AppDriver.idleUntil(() -> courses.findViewById(R.id.tv_editor) != null && courses.findViewById(R.id.tv_editor).getWidth() > 0, 10000);
        Screens.save(hub, "course-hub");
        AppDriver.tap(courses.findViewById(R.id.tv_editNav));   // 推送
        pickOption("推送到班级");
        AppDriver.waitForStarted(hub, "com.zenritec.chatui.courseGenerator.presentation.view.activity.HandleClassPushActivity");
        AppDriver.tap(courses.findViewById(R.id.tv_editor));   // 编辑
        Activity info = AppDriver.open(AppDriver.waitForStarted(hub,
                "com.zenritec.chatui.discover.courseOnLine.CourseOnLineInfoActivity"));
        EditText name = info.findViewById(R.id.et_courseName);
        assertEquals("认识钟表", name.getText().toString());
        name.setText("认识整点");
        ((EditText) info.findViewById(R.id.et_summary)).setText("");
        AppDriver.tap(info.findViewById(R.id.tv_save));
        assertEquals("请输入课堂简介", toastText());
        ((EditText) info.findViewById(R.id.et_summary)).setText("看钟面读出整点");
        Screens.save(info, "course-info");
        AppDriver.tap(info.findViewById(R.id.tv_save));
        AppDriver.idleUntil(info::isFinishing, 10000);
        assertEquals(Collections.singletonList("认识整点"), LessonApi.classesOf(teacherId));

        AppDriver.tap(courses.findViewById(R.id.tv_editor));   // 再编辑：删除课程，确定
        Activity again = AppDriver.open(AppDriver.waitForStarted(hub, "com.zenritec.chatui.discover.courseOnLine.CourseOnLineInfoActivity"));
        AppDriver.tap(again.findViewById(R.id.tv_delete));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn2));
        AppDriver.idleUntil(again::isFinishing, 10000);
        assertEquals(Collections.emptyList(), LessonApi.classesOf(teacherId));
    }

    @Test
    public void exhibitedCourseIsQuotedToMyCourses() throws Exception {
        LessonApi.addScript(LessonApi.addClass(LessonApi.makeTeacher(AppDriver.newAccount("pw1234")), "认识人民币", 1), 201, "[]");
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        TeacherApi.setLevel(mobile, 9);   // teachers above level 8 may quote
        LessonApi.addClass(teacherId, "认识钟表", 0);
        Activity main = AppDriver.login(mobile, "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity hub = MeTest.meRow(main, R.id.fm_prepare_lessons, CourseManageNavigationActivity.class.getName());
        ExpandableListView courses = hub.findViewById(R.id.elv_courses);
        AppDriver.idleUntil(() -> courses.getExpandableListAdapter() != null && courses.getExpandableListAdapter().getGroupCount() == 1, 10000);
        AppDriver.tap(hub.findViewById(R.id.iv_addCourse));
        pickOption("引用课堂");
        Activity exhibited = AppDriver.open(AppDriver.waitForStarted(hub, "com.zenritec.chatui.discover.courseOnLine.ExhibitedCoursesActivity"));
        ListView[] categories = new ListView[1];
        AppDriver.idleUntil(() -> (categories[0] = exhibited.findViewById(R.id.rv_course_classify)) != null
                && categories[0].getChildCount() > 0, 10000);
        Screens.save(exhibited, "quote-course");
        View[] card = new View[1];
        AppDriver.idleUntil(() -> {   // 语文 行里的课堂卡（列表每次排版都重建卡片，所以画完再找）
            RecyclerView rooms = categories[0].getChildAt(0).findViewById(R.id.rv_courses);
            for (int i = 0; i < rooms.getChildCount(); i++) {
                if ("认识人民币".contentEquals(((TextView) rooms.getChildAt(i).findViewById(R.id.tv_name)).getText())) card[0] = rooms.getChildAt(i);
            }
            return card[0] != null && card[0].isShown();
        }, 10000);
        AppDriver.tap(card[0]);
        Activity detail = AppDriver.open(AppDriver.waitForStarted(exhibited,
                "com.zenritec.chatui.discover.courseOnLine.CourseOnLineDetailActivity"));
        AppDriver.idleUntil(() -> AppDriver.showsText(detail.getWindow().getDecorView(), "1.录音\n"), 10000);   // 脚本行显示类型名
        Screens.save(detail, "course-online-detail");
        AppDriver.tap(detail.findViewById(R.id.tv_joinInCourseNav));   // 引用到我的课堂
        AppDriver.waitForStarted(detail, "com.zenritec.preparelesson.classlist.view.ClassListActivity");
        assertEquals(java.util.Arrays.asList("认识人民币", "认识钟表"), LessonApi.classesOf(teacherId));
    }

    /** 从登录起：点 [课堂] 页签上的工具 tool，返回它打开的页面 screen */
    public static Activity classTool(String mobile, int tool, String screen) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_classtool).performClick();
        View[] item = new View[1];
        AppDriver.idleUntil(() -> (item[0] = main.findViewById(tool)) != null, 10000);
        AppDriver.tap(item[0].findViewById(R.id.item_root));
        return AppDriver.open(AppDriver.waitForStarted(main, screen));
    }

    /** 从登录起：[课堂] › 添加课程（TeacherCourseManageNavFragment tccfiAddLesson）打开承载 ClassListFragment 的班级管理 */
    public static Activity hub(String mobile) throws Exception {
        return classTool(mobile, R.id.tccfiAddLesson, "com.zenritec.chatui.courseGenerator.presentation.view.activity.ClassListActivity");
    }

    /** 从登录起：[课堂] › 备课，唯一课堂的“推送”窗里点 option（f_1 推送给机器人，f_2 推送给班级）；返回课堂列表 */
    static Activity pushLesson(String mobile, int option) throws Exception {
        Activity lessons = classTool(mobile, R.id.tccfiPrepareCourse, "com.zenritec.preparelesson.classlist.view.ClassListActivity");
        RecyclerView rv = lessons.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> rv.getLayoutManager().findViewByPosition(0) != null, 20000);
        Screens.save(lessons, "lesson-list");
        AppDriver.tap(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_copy));   // 推送
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        return lessons;
    }

    /** 从登录起：班级列表里唯一的班 › 名为 option 的选项，返回它打开的页面 screen */
    public static Activity classOption(String mobile, String option, String screen) throws Exception {
        Activity hub = hub(mobile);
        firstRow(hub).findViewById(R.id.tvClassManageNav).performClick();
        pickOption(option);
        return AppDriver.open(AppDriver.waitForStarted(hub, screen));
    }

    /** 班级管理的添加班级（add）› 新增班级：写班名和简介、提交，结果交回班级管理（新班排到列表顶上）；返回新班 */
    public static ClassModel addClass(Activity hub, View add, String name, String summary) throws Exception {
        AppDriver.tap(add);
        Intent toAdd = AppDriver.waitForStarted(hub, "com.zenritec.chatui.courseGenerator.presentation.view.activity.ClassProfileActivity");
        Activity profile = AppDriver.open(toAdd);
        assertEquals("新增班级", ((TextView) profile.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) profile.findViewById(R.id.et_className)).setText(name);
        ((EditText) profile.findViewById(R.id.et_summary)).setText(summary);
        AppDriver.tap(profile.findViewById(R.id.tv_submit));
        AppDriver.idleUntil(profile::isFinishing, 10000);
        shadowOf(hub).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        return (ClassModel) shadowOf(profile).getResultIntent().getSerializableExtra("class");
    }

    public static View firstRow(Activity hub) {
        ListView classes = hub.findViewById(R.id.lv_classes);
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1, 10000);
        return classes.getAdapter().getView(0, null, classes);
    }

    /** Picks the named option of the class's option window. */
    public static void pickOption(String name) {
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), name));
    }

    private static void writePicture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF4A90E2);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }
}
