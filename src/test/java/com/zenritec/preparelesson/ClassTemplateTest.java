package com.zenritec.preparelesson;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LessonApi;
import stubserver.TeacherApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassTemplateTest {
    @Test
    public void browsesSearchesAndCopiesPublicTemplate() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        TeacherApi.setLevel(mobile, 9); // 引用课程的按钮只给 8 级以上的老师（ClassListActivity.java:165）
        LessonApi.addClass(teacherId + 7, "公开课：认识图形", 1);
        LessonApi.addClass(teacherId + 7, "公开课：认识数字", 1);
        LessonApi.addClass(teacherId + 7, "未公开的课堂", 0);
        Activity list = AppDriver.open(ClassListTest.tapTool(mobile, R.id.tccfiPrepareCourse,
                "com.zenritec.preparelesson.classlist.view.ClassListActivity"));
        AppDriver.tap(list.findViewById(R.id.iv_home));
        Activity exhibited = AppDriver.open(AppDriver.waitForStarted(list,
                "com.zenritec.function.teacherCourseManage.exhibitedCourse.ExhibitedCourseActivity"));
        AppDriver.idleUntil(() -> ClassListTest.texts(exhibited.getWindow().getDecorView()).contains("公开课：认识图形"), 20000);
        assertFalse(ClassListTest.texts(exhibited.getWindow().getDecorView()).contains("未公开的课堂"));
        Screens.save(exhibited, "exhibited-courses");
        AppDriver.tap(exhibited.findViewById(R.id.tvMore));
        Activity category = AppDriver.open(AppDriver.waitForStarted(exhibited,
                "com.zenritec.function.teacherCourseManage.courseCategory.CourseCategoryDetailActivity"));
        RecyclerView rooms = category.findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> ClassListTest.texts(rooms).contains("公开课：认识图形"), 20000);
        Screens.save(category, "course-category-detail");

        exhibited.findViewById(R.id.tvTitleLabelWithin).performClick();
        Activity search = AppDriver.open(AppDriver.waitForStarted(exhibited,
                "com.zenritec.preparelesson.classsearch.view.ClassSearchActivity"));
        EditText edt = search.findViewById(R.id.edit_find);
        edt.setText("图形");
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView rv = search.findViewById(R.id.rv_search_result);
        AppDriver.idleUntil(() -> ClassListTest.texts(rv).contains("公开课：认识图形"), 20000);
        Screens.save(search, "class_search");
        assertFalse(ClassListTest.texts(rv).contains("认识数字"));

        rv.getLayoutManager().findViewByPosition(0).performClick();
        Activity detail = AppDriver.open(AppDriver.waitForStarted(search,
                "com.zenritec.preparelesson.classdetail.view.ClassDetailActivity"));
        Screens.save(detail, "class-detail");
        AppDriver.tap(detail.findViewById(R.id.btn));
        AppDriver.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && AppDriver.showsText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "引用成功,是否继续引用课堂?"), 20000);
        assertTrue(LessonApi.classesOf(teacherId).contains("公开课：认识图形"));
        assertTrue(LessonApi.classesOf(teacherId).size() == 1);
    }

    /** 新的搜索没有结果，再上拉加载更多：不再列出上一次搜索的课堂 */
    @Test
    public void loadMoreAfterEmptySearchShowsNoEarlierHits() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.addClass(LessonApi.makeTeacher(mobile) + 7, "公开课：认识时分秒", 1);
        TeacherApi.setLevel(mobile, 9);
        Activity list = AppDriver.open(ClassListTest.tapTool(mobile, R.id.tccfiPrepareCourse,
                "com.zenritec.preparelesson.classlist.view.ClassListActivity"));
        AppDriver.tap(list.findViewById(R.id.iv_home));
        Activity exhibited = AppDriver.open(AppDriver.waitForStarted(list,
                "com.zenritec.function.teacherCourseManage.exhibitedCourse.ExhibitedCourseActivity"));
        exhibited.findViewById(R.id.tvTitleLabelWithin).performClick();
        Activity search = AppDriver.open(AppDriver.waitForStarted(exhibited,
                "com.zenritec.preparelesson.classsearch.view.ClassSearchActivity"));
        EditText edt = search.findViewById(R.id.edit_find);
        RecyclerView rv = search.findViewById(R.id.rv_search_result);
        View tip = search.findViewById(R.id.tv_tip);
        edt.setText("时分秒");
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.idleUntil(() -> ClassListTest.texts(rv).contains("公开课：认识时分秒"), 20000);
        edt.setText("没有这样的课堂");
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.idleUntil(() -> tip.getVisibility() == View.VISIBLE, 20000);
        View results = search.findViewById(R.id.materialRefreshLayout);
        long t = SystemClock.uptimeMillis();
        results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue(ReflectionHelpers.<Boolean>getField(results, "loadingMore")); // 上拉开始加载更多
        AppDriver.idleUntil(() -> !ReflectionHelpers.<Boolean>getField(results, "loadingMore"), 20000);
        assertFalse(rv.isShown() && ClassListTest.texts(rv).contains("公开课：认识时分秒"));
    }
}
