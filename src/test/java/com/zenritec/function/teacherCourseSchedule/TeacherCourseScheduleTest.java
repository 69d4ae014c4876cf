package com.zenritec.function.teacherCourseSchedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.TodoTest;
import com.zenritec.function.teacherCourseManage.ClassManageTest;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.function.teacherCourseSchedule.alive.AddAliveCourseOptionFragment;
import com.zenritec.function.teacherCourseSchedule.alive.AliveCourseListFragment;
import com.zenritec.function.teacherCourseSchedule.alive.AliveCourseScheduleRootFragment;
import com.zenritec.function.teacherCourseSchedule.alive.AliveCourseScheduleRootViewModel;
import com.zenritec.function.teacherCourseSchedule.alive.BatchModifyCourseFragment;
import com.zenritec.function.teacherCourseSchedule.alive.BatchModifyCourseViewModel;
import com.zenritec.function.teacherCourseSchedule.alive.EditAliveCourseScheduleFragment;
import com.zenritec.function.teacherCourseSchedule.schedule.ScheduledCourseListFragment;
import com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherLiveCoursesActivity;
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherCourseScheduleViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 老师给班级排课：从登录起，经备课的班级列表打开课程表，改时间、写课堂备注、批量设作业；直播课列表 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherCourseScheduleTest {
    @Test
    public void scheduledCourseGetsANewStartTimeAndARemark() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        int courseId = ScheduleApi.scheduleCourse(gradeId, "字母歌", "2026-12-20 09:00", "2026-12-20 10:00");
        FragmentActivity schedule = openSchedule(mobile);
        // 课程表先开在自习课页；点“直播课”转到已排课程
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.tabLiveCourse) != null, 10000);
        AppDriver.tap(schedule.findViewById(R.id.tabLiveCourse));
        View list = scheduledList(schedule);
        RecyclerView courses = list.findViewById(R.id.rvCourses);
        AppDriver.idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 1, 10000);
        assertEquals(true, AppDriver.showsText(row(courses), "开始时间:2026-12-20 09:00"));
        Screens.save(schedule, "teacher-schedule");

        // 开始时间挪到截止时间之后被拒；先把截止时间、再把开始时间挪到下个月
        pickNextMonth(schedule, courses, 0);
        assertEquals("开始时间不能大于截至时间", ShadowToast.getTextOfLatestToast());
        pickNextMonth(schedule, courses, 1);
        AppDriver.idleUntil(() -> AppDriver.showsText(row(courses), "截止时间:2027-01-20 10:00"), 10000);
        pickNextMonth(schedule, courses, 0);
        AppDriver.idleUntil(() -> AppDriver.showsText(row(courses), "开始时间:2027-01-20 09:00"), 10000);
        assertEquals("2027-01-20 09:00", ScheduleApi.field(gradeId, courseId, "startTime"));

        // 课堂备注：取回（还没有）备注，打开备注页写下保存
        options(courses);
        pick(0, 2);
        Activity remark = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseRemarkActivity"));
        ((EditText) remark.findViewById(R.id.et_msg)).setText("带好课本");
        Screens.save(remark, "teacher-course-remark");
        AppDriver.tap(remark.findViewById(R.id.saveBtn));
        AppDriver.idleUntil(() -> "带好课本".equals(ScheduleApi.remark(courseId, teacherId)), 10000);
    }

    /** 电子班级的自习课：从这里开始学习、课堂预加载、设置临时课堂；再批量设属性：全选，设为作业（24 小时内交） */
    @Test
    public void selfStudyCoursesAreBatchSetToHomework() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "eleClass");
        int courseId = ScheduleApi.scheduleCourse(gradeId, "字母歌", "", "");
        FragmentActivity schedule = openSchedule(mobile);
        AppDriver.idleUntil(() -> scheduledList(schedule) != null, 10000);
        // 课程表先开在自习课页
        // “批量修改”在布局里默认可见；等自习课列表真的载入（否则批量页拿到空课程列表，全选无课可选）
        AppDriver.idleUntil(() -> Boolean.TRUE.equals(ViewModelProviders.of(schedule)
                .get(TeacherCourseScheduleViewModel.class).getAliveCourseFinishLoading().getValue()), 10000);
        Screens.save(schedule, "teacher-schedule-self-study");
        RecyclerView selfStudy = schedule.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof AliveCourseListFragment).findFirst().get().getView().findViewById(R.id.rvCourses);
        for (int option : new int[]{0, 2, 3}) {
            int shown = ShadowToast.shownToastCount();
            AppDriver.tap(row(selfStudy).findViewById(R.id.tvPush));
            pick(0, option);
            if (option == 0) AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));   // 是否从这里开始学习：确定
            AppDriver.idleUntil(() -> ShadowToast.shownToastCount() > shown, 10000);
            assertEquals("操作成功", ClassManageTest.toastText());
        }
        AppDriver.tap(schedule.findViewById(R.id.tvBatchModify));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.tv_select_status) != null, 10000);
        Screens.save(schedule, "teacher-schedule-batch");
        AppDriver.tap(schedule.findViewById(R.id.tv_select_status));
        AppDriver.tap(schedule.findViewById(R.id.tv_next));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.homework) != null, 10000);
        Screens.save(schedule, "teacher-schedule-batch-attr");
        assertEquals(true, AppDriver.withText(schedule.getWindow().getDecorView(), "第几天").isShown()); // 数字的名目
        AppDriver.tap(schedule.findViewById(R.id.homework));
        ShadowActivity.IntentForResult asked = shadowOf(schedule).getNextStartedActivityForResult();
        Activity expire = AppDriver.open(asked.intent);
        Screens.save(expire, "homework-expire-option");
        AppDriver.tap(expire.findViewById(R.id.tvExpiredTime));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView hours = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        hours.performItemClick(hours.getAdapter().getView(1, null, hours), 1, 1); // 24小时
        Screens.save(expire, "homework-expire-option-picked");
        AppDriver.tap(expire.findViewById(R.id.vSave));
        shadowOf(schedule).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(expire).getResultIntent());
        // 天数：＋ 打开计数框（第 2 天），＋ ＋ － 到第 3 天确定；再打开一次取消，不变
        AppDriver.tap(schedule.findViewById(R.id.increase_counter));
        android.app.Dialog counter = ShadowDialog.getLatestDialog();
        // 计数框画出它的数字：框里（底线以上）有深色的“2”
        EditText day = counter.findViewById(R.id.etNum);
        Bitmap drawn = BitmapFactory.decodeFile(Screens.save(counter, "day-counter").getPath());
        int x = 0, y = 0, w = day.getWidth(), h = day.getHeight() - day.getCompoundPaddingBottom();
        for (View v = day; v != counter.getWindow().getDecorView(); v = (View) v.getParent()) { x += v.getLeft(); y += v.getTop(); }
        int[] px = new int[w * h];
        drawn.getPixels(px, 0, w, x, y, w, h);
        assertEquals(true, "2".equals(day.getText().toString()) && Arrays.stream(px).anyMatch(p -> Color.red(p) + Color.green(p) + Color.blue(p) < 0x180));
        AppDriver.tap(counter.findViewById(R.id.tvAdd));
        AppDriver.tap(counter.findViewById(R.id.tvAdd));
        AppDriver.tap(counter.findViewById(R.id.tvMinus));
        AppDriver.tap(counter.findViewById(R.id.tvConfirm));
        AppDriver.tap(schedule.findViewById(R.id.display_day));
        AppDriver.tap(counter.findViewById(R.id.tvCancel));
        AppDriver.tap(schedule.findViewById(R.id.save));
        // 三项一起等：替身服务器在自己的线程里逐项写入这节课
        AppDriver.idleUntil(() -> "900".equals(ScheduleApi.field(gradeId, courseId, "doSlot"))
                && "24".equals(ScheduleApi.field(gradeId, courseId, "workTime"))
                && "3".equals(ScheduleApi.field(gradeId, courseId, "doDay")), 10000);
    }

    /** 批量修改一节名字带引号的自习课：全选、下一步、保存（第 1 天早读），名字原样存下 */
    @Test
    public void batchModifiedCourseKeepsAQuotedTitle() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "周末英语班", "eleClass");
        int courseId = ScheduleApi.scheduleCourse(gradeId, "字母歌 \"ABC\"", "", "");
        FragmentActivity schedule = openSchedule(mobile);
        AppDriver.idleUntil(() -> Boolean.TRUE.equals(ViewModelProviders.of(schedule)
                .get(TeacherCourseScheduleViewModel.class).getAliveCourseFinishLoading().getValue()), 10000);
        AppDriver.tap(schedule.findViewById(R.id.tvBatchModify));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.tv_select_status) != null, 10000);
        AppDriver.tap(schedule.findViewById(R.id.tv_select_status));
        AppDriver.tap(schedule.findViewById(R.id.tv_next));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.save) != null, 10000);
        AppDriver.tap(schedule.findViewById(R.id.save));
        AppDriver.idleUntil(() -> "100".equals(ScheduleApi.field(gradeId, courseId, "doSlot")), 10000);
        assertEquals("字母歌 \"ABC\"", ScheduleApi.field(gradeId, courseId, "doTitle"));
    }

    /** 批量修改：一节作业课（24 小时内交）勾上又取消，它仍带着这 24 小时 */
    @Test
    public void untickedHomeworkCourseKeepsItsWorkTime() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "周末英语班", "eleClass");
        int courseId = ScheduleApi.scheduleCourse(gradeId, "字母歌", "", "");
        AppDriver.get("/lesson/saveBatchClassCourse?classCoursesJson=" + java.net.URLEncoder.encode("[{\"classGradesId\":" + gradeId
                + ",\"id\":" + courseId + ",\"doSlot\":900,\"workTime\":24}]", "UTF-8")); // 早先设为作业
        FragmentActivity schedule = openSchedule(mobile);
        AppDriver.idleUntil(() -> Boolean.TRUE.equals(ViewModelProviders.of(schedule)
                .get(TeacherCourseScheduleViewModel.class).getAliveCourseFinishLoading().getValue()), 10000);
        AppDriver.tap(schedule.findViewById(R.id.tvBatchModify));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.rvContent) != null, 10000);
        AppDriver.tap(row(schedule.findViewById(R.id.rvContent)));
        AppDriver.tap(row(schedule.findViewById(R.id.rvContent)));
        BatchModifyCourseViewModel batch = ViewModelProviders.of(schedule.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof BatchModifyCourseFragment).findFirst().get()).get(BatchModifyCourseViewModel.class);
        assertEquals(Integer.valueOf(24), batch.courses().getValue().get(0).getCourseVO().getExpiredTime());
    }

    /** 直播课页：一节名字带反斜杠的自习课、一节名字带引号的直播课；改自习课的截止时间，存下，两个名字原样 */
    @Test
    public void scheduleEditKeepsQuotedAndBackslashedTitles() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        int courseId = ScheduleApi.scheduleCourse(gradeId, "字母歌 A\\B", "2026-12-20 09:00", "2026-12-20 10:00");
        int liveId = ScheduleApi.scheduleLiveCourse(gradeId, "自然拼读 \"ABC\"", LessonApi.addClass(teacherId, "自然拼读", 1), "2026-12-21 09:00");
        FragmentActivity schedule = openSchedule(mobile);
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.tabLiveCourse) != null, 10000);
        AppDriver.tap(schedule.findViewById(R.id.tabLiveCourse));
        RecyclerView courses = scheduledList(schedule).findViewById(R.id.rvCourses);
        AppDriver.idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2, 10000);
        pickNextMonth(schedule, courses, 1);
        AppDriver.idleUntil(() -> "2027-01-20 10:00".equals(ScheduleApi.field(gradeId, courseId, "endTime")), 10000);
        assertEquals("字母歌 A\\B", ScheduleApi.field(gradeId, courseId, "doTitle"));
        assertEquals("自然拼读 \"ABC\"", ScheduleApi.field(gradeId, liveId, "doTitle"));
    }

    /** 编辑课程表：把一节课挪到第 3 天，完成后存下 */
    @Test
    public void editedCourseDayIsSaved() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "周末英语班", "A1");
        int courseId = ScheduleApi.scheduleCourse(gradeId, "字母歌", "", "");
        FragmentActivity schedule = openSchedule(mobile);
        AppDriver.idleUntil(() -> Boolean.TRUE.equals(ViewModelProviders.of(schedule)
                .get(TeacherCourseScheduleViewModel.class).getAliveCourseFinishLoading().getValue()), 10000);
        AppDriver.tap(schedule.findViewById(R.id.tvEdit));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.tvFinish) != null, 10000);
        Screens.save(schedule, "teacher-schedule-edit");
        RecyclerView courses = schedule.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof EditAliveCourseScheduleFragment).findFirst().get().getView().findViewById(R.id.rvCourses);
        AppDriver.tap(row(courses).findViewById(R.id.tv_add));
        android.app.Dialog counter = ShadowDialog.getLatestDialog();
        AppDriver.tap(counter.findViewById(R.id.tvAdd));
        AppDriver.tap(counter.findViewById(R.id.tvConfirm));
        AppDriver.tap(schedule.findViewById(R.id.tvFinish));
        AppDriver.idleUntil(() -> "3".equals(ScheduleApi.field(gradeId, courseId, "doDay")), 10000);
    }

    /** 生成课程表：勾选老师的一节课，设为作业（24 小时内交），再挪到第 2 天，保存后两样都存下 */
    @Test
    public void homeworkDeadlineStaysWhenTheAddedCourseMovesADay() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        ScheduleApi.scheduleCourse(gradeId, "字母歌", "", "");
        LessonApi.addClass(teacherId, "自然拼读", 0);
        FragmentActivity schedule = openSchedule(mobile);
        AppDriver.idleUntil(() -> Boolean.TRUE.equals(ViewModelProviders.of(schedule)
                .get(TeacherCourseScheduleViewModel.class).getAliveCourseFinishLoading().getValue()), 10000);
        AppDriver.tap(schedule.findViewById(R.id.tv_generateCourseScheduleNav));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.rvLiveCourses) != null, 10000);
        View add = schedule.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof AddAliveCourseOptionFragment).findFirst().get().getView();
        RecyclerView options = add.findViewById(R.id.rvLiveCourses);
        AppDriver.idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 1, 10000);
        View box = row(options).findViewById(R.id.checked_status);
        long now = android.os.SystemClock.uptimeMillis();
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.tap(row(options).findViewById(R.id.iv_course_option_nav));
        ListView tags = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        int homework = tags.getAdapter().getCount() - 1;   // 作业排在最后
        tags.performItemClick(tags.getAdapter().getView(homework, null, tags), homework, homework);
        ShadowActivity.IntentForResult asked = shadowOf(schedule).getNextStartedActivityForResult();
        Activity expire = AppDriver.open(asked.intent);
        AppDriver.tap(expire.findViewById(R.id.tvExpiredTime));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView hours = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        hours.performItemClick(hours.getAdapter().getView(1, null, hours), 1, 1); // 24小时
        AppDriver.tap(expire.findViewById(R.id.vSave));
        shadowOf(schedule).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(expire).getResultIntent());
        AppDriver.tap(row(options).findViewById(R.id.tv_add));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        AppDriver.tap(add.findViewById(R.id.tvSave));
        AliveCourseScheduleRootViewModel root = ViewModelProviders.of(schedule.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AliveCourseScheduleRootFragment).findFirst().get()).get(AliveCourseScheduleRootViewModel.class);
        AppDriver.idleUntil(() -> root.courses().getValue().size() == 2, 10000);
        int courseId = root.courses().getValue().stream().filter(c -> "自然拼读".equals(c.getDoTitle())).findFirst().get().getId();
        assertEquals("2", ScheduleApi.field(gradeId, courseId, "doDay"));
        assertEquals("24", ScheduleApi.field(gradeId, courseId, "workTime"));
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static View scheduledList(FragmentActivity schedule) {
        return schedule.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof ScheduledCourseListFragment).findFirst().map(f -> f.getView()).orElse(null);
    }

    /** 从登录起，经备课的班级列表（唯一的班）的“课程表”打开老师排课页 */
    private static FragmentActivity openSchedule(String mobile) throws Exception {
        return (FragmentActivity) ClassManageTest.classOption(mobile, "课程表",
                "com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseScheduleActivity");
    }

    /** 直播课列表：列出老师的课堂，勾选一个保存后排进班级课程表 */
    @Test
    public void liveCourseIsPickedIntoTheSchedule() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        LessonApi.addClass(teacherId, "自然拼读直播", 1);
        ClassModel grade = new ClassModel();
        grade.id = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        grade.teacherId = teacherId;
        grade.classGradesName = "周末英语班";
        Activity main = AppDriver.login(mobile, "pw1234");
        // nothing in the app starts TeacherLiveCoursesActivity (orphan: no caller in src/main/java)
        Activity live = AppDriver.open(new Intent(main, TeacherLiveCoursesActivity.class).putExtra("class", grade));
        RecyclerView courses = live.findViewById(R.id.rvLiveCourses);
        AppDriver.idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 1, 10000);
        assertEquals(true, AppDriver.showsText(row(courses), "自然拼读直播"));
        Screens.save(live, "teacher-live-courses");
        AppDriver.tap(courses.getChildAt(0).findViewById(R.id.iv_check_status));
        AppDriver.tap(live.findViewById(R.id.tvSave));
        AppDriver.idleUntil(live::isFinishing, 10000);   // 添加成功才关页；替身服务器写课表时不去读它
        assertEquals(true, ScheduleApi.titles(grade.id).contains("自然拼读直播"));
    }

    /** 直播课 › 添加课程：列出老师自己的课堂（别人的不列），勾选两个、设为直播并定开始时间，保存后排进课程表 */
    @Test
    public void ownClassesAreAddedToTheSchedule() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        GradeApi.addGrade(teacherId, "周末英语班", "A1");
        LessonApi.addClass(teacherId, "自然拼读", 0);
        LessonApi.addClass(teacherId, "英文儿歌", 0);
        LessonApi.addClass(LessonApi.makeTeacher(AppDriver.newAccount("pw1234")), "别人的课", 1);
        FragmentActivity schedule = openSchedule(mobile);
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.tabLiveCourse) != null, 10000);
        AppDriver.tap(schedule.findViewById(R.id.tabLiveCourse));
        AppDriver.tap(scheduledList(schedule).findViewById(R.id.tvAddCourseNav));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.rvLiveCourses) != null, 10000);
        RecyclerView options = schedule.findViewById(R.id.rvLiveCourses);
        AppDriver.idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2, 10000);
        Screens.save(schedule, "teacher-schedule-add-courses");
        for (int i = 0; i < 2; i++) {
            View box = row(options, i).findViewById(R.id.checkedStatus);
            long now = android.os.SystemClock.uptimeMillis();
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AppDriver.tap(row(options, i).findViewById(R.id.tvLiveLabel));
            // 直播课的行用同一处的另一套 id
            AppDriver.tap(row(options, i).findViewById(R.id.tvNavToEditScheduledCourseStartTime));
            ShadowActivity.IntentForResult asked = shadowOf(schedule).getNextStartedActivityForResult();
            Activity picker = AppDriver.open(asked.intent);
            AppDriver.tap(picker.findViewById(R.id.tvConfirm));
            shadowOf(schedule).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Screens.save(schedule, "teacher-schedule-add-courses-set");
        AppDriver.tap(schedule.findViewById(R.id.tvSave));
        AppDriver.idleUntil(() -> scheduledList(schedule) != null, 10000);
        RecyclerView courses = scheduledList(schedule).findViewById(R.id.rvCourses);
        AppDriver.idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2, 10000);
        row(courses, 1);
        assertEquals(true, AppDriver.showsText(courses, "自然拼读") && AppDriver.showsText(courses, "英文儿歌"));
        Screens.save(schedule, "teacher-schedule-added");
    }

    /** 点行的选项里第 option 项（修改开始/截止时间），在日期选择页翻到下个月并确定，把结果交回课程表 */
    private static void pickNextMonth(Activity schedule, RecyclerView courses, int option) throws Exception {
        options(courses);
        pick(0, option);
        ShadowActivity.IntentForResult asked = shadowOf(schedule).getNextStartedActivityForResult();
        Activity picker = AppDriver.open(asked.intent);
        AppDriver.tap(picker.findViewById(R.id.nextMonth));
        Screens.save(picker, "date-picker");
        AppDriver.tap(picker.findViewById(R.id.tvConfirm));
        shadowOf(schedule).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView courses) {
        return row(courses, 0);
    }

    public static View row(RecyclerView courses, int position) {
        TodoTest.layout(courses);
        return courses.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void options(RecyclerView courses) {
        View row = row(courses);
        AppDriver.tap(row.findViewById(R.id.ivExpandOptions));
    }

    /** 在最近弹出的选项窗里点第 position 项（listId 为 0 时窗体本身就是列表） */
    private static void pick(int listId, int position) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = listId == 0 ? (ListView) popup.getContentView() : popup.getContentView().findViewById(listId);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }
}
