package com.zenritec.preparelesson;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.TodoTest;
import com.zenritec.function.alive.CourseAliveTest;
import com.zenritec.function.teacherCourseManage.ClassManageTest;
import com.zenritec.function.teacherCourseSchedule.schedule.ScheduledCourseListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.function.Supplier;

import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 直播课的脚本：班级课程表里的直播课“开始上课”，列出服务器上的脚本行，推送一行，退出结束直播；班里学生的班级详情 › 上课记录列出这节课 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveScriptTest {
    private static final String INTRO = "http://media.example/intro.mp3";
    private int classId;

    /** 老师账号（学号 student 的学生也在这个账号下）建直播课“直播：认识钟表”，排进直播一班的课程表，返回账号 */
    private String liveLesson(int student) {
        String mobile = TodoTest.accountWithStudent(student);
        int teacherId = LessonApi.makeTeacher(mobile);
        classId = LessonApi.addClass(teacherId, "直播：认识钟表", 0);
        int gradeId = GradeApi.addGrade(teacherId, "直播一班", "A1");
        GradeApi.addStudent(gradeId, student);
        ScheduleApi.scheduleClassroom(gradeId, "认识钟表", 1);
        ScheduleApi.scheduleLiveCourse(gradeId, "直播：认识钟表", classId, "2026-12-20 09:00");
        return mobile;
    }

    /** [课堂] › 添加课程 › 班级的“课程表” › 直播课的“开始上课”：打开的直播脚本页 */
    private static Activity openLive(String mobile) throws Exception {
        FragmentActivity schedule = (FragmentActivity) ClassManageTest.classOption(mobile, "课程表",
                "com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseScheduleActivity");
        RecyclerView[] courses = new RecyclerView[1];
        AppDriver.idleUntil(() -> (courses[0] = scheduledCourses(schedule)) != null && courses[0].getAdapter() != null
                && courses[0].getAdapter().getItemCount() == 1, 10000);
        courses[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        courses[0].layout(0, 0, 1080, 1920);
        courses[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivExpandOptionsOfScheduledCourse).performClick();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(null, 0, 0);   // 开始上课
        return AppDriver.open(AppDriver.waitForStarted(schedule, "com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity"));
    }

    @Test
    public void listsAndPushesLiveScriptRow() throws Exception {
        String mobile = liveLesson(8861);
        LessonApi.addScript(classId, 203, "[{\"command\":203,\"name\":\"语音合成\",\"content\":\"开始上课\"},"
                + "{\"command\":201,\"name\":\"录音讲解\",\"content\":\"" + INTRO + "\",\"instructionTime\":5,\"ext\":{\"resourcesName\":\"开场白\"}},"
                + "{\"command\":802,\"name\":\"等待\",\"instructionTime\":4}]");
        LessonApi.addScript(classId, 203, "[{\"command\":203,\"name\":\"语音合成\",\"content\":\"看钟表\"},{\"command\":203,\"name\":\"语音合成\",\"content\":\"说出几点\"}]");
        Activity live = openLive(mobile);
        RecyclerView rv = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 20000);

        ListView cmds = LessonScriptTest.row(rv, 1).findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> cmds.getChildCount() == 2, 10000); // 一行的两条指令都显示
        Screens.save(live, "live_script");
        // 第一行的录音点“播放”试听；第二行的语音点“修改”，改了话保存：行上和服务器上是新的话，试听过的录音不变
        ListView first = LessonScriptTest.row(rv, 0).findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> first.getChildCount() == 3, 10000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(INTRO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppDriver.tap(first.getChildAt(1).findViewById(R.id.iv_play));
        assertEquals(true, AppDriver.showsText(ShadowToast.getLatestToast().getView(), "开始试听"));
        AppDriver.tap(first.getChildAt(2).findViewById(R.id.iv_mod));   // 等待点“修改”，不选就点框外关上：后面的修改不落到它上面
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        LessonScriptTest.editSpeech(live, cmds.getChildAt(0), "同学们好，开始上课");
        LessonScriptTest.idleUntil(() -> AppDriver.showsText(LessonScriptTest.row(rv, 1), "语音合成(同学们好，开始上课)"), 10000);
        AppDriver.idleUntil(() -> LessonApi.scriptContents(classId).get(1).contains("同学们好，开始上课"), 20000);
        AppDriver.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 20000);   // 修改的回应到了，推送的提示不会被它盖住
        assertEquals(true, LessonApi.scriptContents(classId).get(0).matches(".*" + INTRO + ".*\"command\":802.*"));
        Screens.save(live, "live_script_modified");
        AppDriver.tap(LessonScriptTest.row(rv, 1).findViewById(R.id.tv_push));
        AppDriver.idleUntil(() -> "推送成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(Arrays.asList(-1, 0), LessonApi.liveStatuses(classId));

        AppDriver.tap(live.findViewById(R.id.tv_exit));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));   // 正在直播，是否结束：确定
        AppDriver.idleUntil(live::isFinishing, 20000);
        // 同一账号的学生在这个班里：今日任务 › 课程 › 班级详情 › 上课记录
        Activity detail = CourseAliveTest.gradeDetail(mobile, 1, "直播一班");
        AppDriver.tap(detail.findViewById(R.id.vTabLiveHistory));
        RecyclerView records = detail.findViewById(R.id.rvRecords);
        AppDriver.idleUntil(() -> records.getAdapter().getItemCount() == 1, 10000);
        View record = AppDriver.bound(records, 0);
        assertEquals(true, AppDriver.showsText(record, "直播：认识钟表") && AppDriver.showsText(record, "直播"));
        Screens.save(detail, "grade-live-history");
    }

    /** 直播脚本页的“+”加单词：两个词和上传的录音存到服务器；从启动再进直播，这一行是“单词”，两个词都在 */
    @Test
    public void addsWords() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String mobile = liveLesson(8862);
        Activity live = openLive(mobile);
        addFromPlus(live, "单词");
        Intent started = AppDriver.waitForStarted(live, "com.zenritec.chatui.activity.PrepareLessonWordActivity");
        Activity words = AppDriver.open(started);
        AddContentTest.addWord(words, "clock", "钟表");
        AddContentTest.addWord(words, "hour", "小时");
        AppDriver.tap(words.findViewById(R.id.ll_save));
        shadowOf(live).receiveResult(started, shadowOf(words).getResultCode(), shadowOf(words).getResultIntent());
        AppDriver.idleUntil(() -> LessonApi.scriptContents(classId).size() == 1, 20000);
        AddContentTest.assertWords(LessonApi.scriptContents(classId).get(0));
        Activity again = openLive(mobile);
        RecyclerView rv = again.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        AddContentTest.reopenWords(again, LessonScriptTest.row(rv, 0), "live_words_reopened");
    }

    /** 直播脚本里“单词”一行点修改，删掉一个词、新建一个录了音的词后保存：服务器上是改过的词表，新词的录音已上传 */
    @Test
    public void savesEditedWordsOfARow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String mobile = liveLesson(8869);
        String word = "{\"key\":\"%s\",\"cnKey\":\"%s\",\"audioPath\":\"" + INTRO + "\",\"pronouncePath\":\"" + INTRO + "\"}";
        LessonApi.addScript(classId, 105, "[{\"command\":105,\"name\":\"单词\",\"ext\":{\"wordList\":["
                + String.format(word, "clock", "钟表") + "," + String.format(word, "hour", "小时") + "]}}]");
        Activity live = openLive(mobile);
        RecyclerView rv = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        ListView cmds = LessonScriptTest.row(rv, 0).findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> cmds.getChildCount() == 1, 10000);
        AppDriver.tap(cmds.getChildAt(0).findViewById(R.id.iv_mod));
        Intent started = AppDriver.waitForStarted(live, "com.zenritec.chatui.activity.PrepareLessonWordActivity");
        Activity words = AppDriver.open(started);
        ListView list = words.findViewById(R.id.lv_preparelesson_word);
        LessonScriptTest.idleUntil(() -> list.getChildCount() == 2, 10000);
        AppDriver.tap(list.getChildAt(1).findViewById(R.id.tv_del));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));   // 是否确定删除：确定
        AddContentTest.addWord(words, "minute", "分钟");
        AppDriver.tap(words.findViewById(R.id.ll_save));
        shadowOf(live).receiveResult(started, shadowOf(words).getResultCode(), shadowOf(words).getResultIntent());
        AppDriver.idleUntil(() -> !LessonApi.scriptContents(classId).get(0).contains("hour"), 20000);
        String row = LessonApi.scriptContents(classId).get(0);
        assertEquals(row, true, row.contains("\"key\":\"clock\"") && row.contains("\"key\":\"minute\",\"cnKey\":\"分钟\",\"audioPath\":\"http")
                && row.split("Path\":\"http").length == 5);
    }

    /** 直播脚本的等待：“+”、指令菜单的“插入内容”和等待那条指令的“修改”，各自的时长选择框只有自己的确定 */
    @Test
    public void choosesWaitTimes() throws Exception {
        Activity live = openLive(liveLesson(8863));
        RecyclerView rv = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        addFromPlus(live, "等待");
        LessonScriptTest.chooseWait("live_wait_add", 3);   // 6s
        AppDriver.idleUntil(() -> LessonApi.scriptContents(classId).size() == 1, 20000);
        insertIntoFirstRow(rv, "等待");
        LessonScriptTest.chooseWait("live_wait_insert", 0);   // 2s
        AppDriver.idleUntil(() -> LessonApi.scriptContents(classId).get(0).matches(".*\"instructionTime\":2,.*\"instructionTime\":6,.*"), 20000);
        LessonScriptTest.idleUntil(() -> ((ListView) LessonScriptTest.row(rv, 0).findViewById(R.id.lv)).getChildCount() == 2, 10000);
        AppDriver.tap(((ListView) LessonScriptTest.row(rv, 0).findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.iv_mod));
        LessonScriptTest.chooseWait("live_wait_modify", 4);   // 8s（这个框从 0s 起）
        AppDriver.idleUntil(() -> LessonApi.scriptContents(classId).get(0).matches(".*\"instructionTime\":8,.*\"instructionTime\":6,.*"), 20000);
    }

    /** 直播脚本一行的“插入内容”选“期待学生录音”，定了时长：存到服务器的是录音的指令 206，不是录像的 216 */
    @Test
    public void insertsExpectedStudentRecording() throws Exception {
        String mobile = liveLesson(8867);
        LessonApi.addScript(classId, 203, "[{\"command\":203,\"name\":\"语音合成\",\"content\":\"开始上课\"}]");
        Activity live = openLive(mobile);
        RecyclerView rv = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        insertIntoFirstRow(rv, "期待学生录音");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(pop, "live_record_insert");
        AppDriver.tap(((GridView) pop.getContentView().findViewById(R.id.gv)).getChildAt(0));   // 10s
        AppDriver.tap(pop.getContentView().findViewById(R.id.btn_choose_sure));
        AppDriver.idleUntil(() -> LessonApi.scriptContents(classId).get(0).matches(".*\"command\":2[01]6.*"), 20000);
        assertEquals(true, LessonApi.scriptContents(classId).get(0).contains("\"command\":206"));
    }

    /** 直播脚本页只有图的控件说出自己做什么：课件图上是“相关课件”（点它打开相关课件），语音回复的条件有“播放”，“添加条件”加出看得见的一个条件，条件的“删除”删掉它 */
    @Test
    public void pictureControlsSayWhatTheyDo() throws Exception {
        String mobile = liveLesson(8864);
        LessonApi.addScript(classId, 207, "[{\"command\":207,\"name\":\"语音回复\",\"ext\":{\"option\":[{\"condition\":\"60\",\"action\":\"" + INTRO + "\"}]}}]");
        Activity live = openLive(mobile);
        RecyclerView rv = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        // 行和条件列表在每次改动后重做，每次从页面上重新找
        Supplier<View> cmd = () -> ((ListView) LessonScriptTest.row(rv, 0).findViewById(R.id.lv)).getChildAt(0);
        Supplier<ListView> conditions = () -> cmd.get().findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> cmd.get() != null && conditions.get().getChildCount() == 1, 10000);
        assertEquals("播放", wordOn(conditions.get().getChildAt(0).findViewById(R.id.iv_play)));
        assertEquals("添加条件", wordOn(cmd.get().findViewById(R.id.iv_addcondition)));
        AppDriver.tap(cmd.get().findViewById(R.id.iv_addcondition));
        LessonScriptTest.idleUntil(() -> conditions.get().getChildCount() == 2, 10000);
        Screens.save(live, "live_script_conditions");
        assertEquals("删除", wordOn(conditions.get().getChildAt(1).findViewById(R.id.iv_del)));
        AppDriver.tap(conditions.get().getChildAt(1).findViewById(R.id.iv_del));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));   // 是否确定删除：确定
        LessonScriptTest.idleUntil(() -> conditions.get().getChildCount() == 1, 10000);
        View resource = live.findViewById(R.id.iv_preparelesson_main_resource);
        assertEquals("相关课件", wordOn(resource));
        AppDriver.tap(resource);   // 图自己的点击什么也不做；手指点在图上落在盖着它的“相关课件”上
        AppDriver.tap(live.findViewById(R.id.iv_ppt));
        AppDriver.waitForStarted(live, "com.zenritec.function.markDownCourseMaterial.live.RelatedCourseMaterialsActivity");
    }

    /** 服务器上一行没有内容（class_script_content 为 null，留作没有指令的一行）：点“上传”照样传上去 */
    @Test
    public void uploadsScriptHoldingARowWithoutContent() throws Exception {
        String mobile = liveLesson(8865);
        LessonApi.addScript(classId, 203, "[{\"command\":203,\"name\":\"语音合成\",\"content\":\"开始上课\"}]");
        LessonApi.addScript(classId, 203, "null");
        Activity live = openLive(mobile);
        RecyclerView rv = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 20000);
        AppDriver.tap(live.findViewById(R.id.btn_finish));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null && AppDriver.showsText(ShadowToast.getLatestToast().getView(), "上传成功"), 20000);
    }

    /** 第一行（有一条指令）的指令菜单点“插入内容”，在指令框里选 command */
    private static void insertIntoFirstRow(RecyclerView rv, String command) throws Exception {
        ListView cmds = LessonScriptTest.row(rv, 0).findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> cmds.getChildCount() == 1, 10000);
        AppDriver.tap(cmds.getChildAt(0));   // 指令的菜单：插入内容
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_channel);
        LessonScriptTest.idleUntil(() -> AppDriver.shownRow(menu, "插入内容") != null, 10000);
        AppDriver.tap(AppDriver.shownRow(menu, "插入内容"));
        LessonScriptTest.pick(command);
    }

    /** 直播脚本页列出后点“+”，在指令框里选 command */
    private static void addFromPlus(Activity live, String command) throws Exception {
        RecyclerView rows = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rows.getAdapter() != null, 20000);
        AppDriver.tap(live.findViewById(R.id.tv_right));
        LessonScriptTest.pick(command);
    }

    /** 窗口里盖着 picture 中心的、显示着的字（没有则 null） */
    public static String wordOn(View picture) {
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        return wordAt(picture.getRootView(), at[0] + picture.getWidth() / 2, at[1] + picture.getHeight() / 2);
    }

    private static String wordAt(View v, int x, int y) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String word = wordAt(((ViewGroup) v).getChildAt(i), x, y);
            if (word != null) return word;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        boolean over = x >= at[0] && x < at[0] + v.getWidth() && y >= at[1] && y < at[1] + v.getHeight();
        return over && v instanceof TextView && ((TextView) v).getText().length() > 0 ? ((TextView) v).getText().toString() : null;
    }

    private static RecyclerView scheduledCourses(FragmentActivity schedule) {
        return schedule.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof ScheduledCourseListFragment && f.getView() != null).findFirst()
                .map(f -> (RecyclerView) f.getView().findViewById(R.id.rvCourses)).orElse(null);
    }
}
