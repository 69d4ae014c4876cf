package com.zenritec.function.qualityCourse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.BookStoreTest;
import com.zenritec.chatui.Screens;
import com.zenritec.function.qualityCourse.view.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.MallApi;
import stubserver.QualityCourseApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** Browse and search the quality courses and open one's detail: [Res] › 英语 › list or search bar. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QualityCourseSearchTest {
    /** [资源] › the quality-course tile: the quality-course screen. */
    static Activity qualityCourses(Activity main) throws Exception {
        BookStoreTest.resourceTile(main, R.id.iv_reso_english);
        return AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.qualityCourse.activity.ExhibitedCourseActivity"));
    }

    @Test
    public void searchedCourseIsListedAndItsDetailShown() throws Exception {
        MallApi.addProduct(1, "自然拼读进阶课", "99", 2, "第一课");
        MallApi.addProduct(1, "数学口算课", "49", 2, "第一课");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity courses = qualityCourses(main);
        AppDriver.tap(courses.findViewById(R.id.vSearchNav));
        Activity search = AppDriver.open(AppDriver.waitForStarted(courses,
                "com.zenritec.function.qualityCourse.activity.SearchCourseActivity"));
        ((EditText) search.findViewById(R.id.editText)).setText("自然拼读进阶");
        AppDriver.tap(search.findViewById(R.id.tvSearch));

        RecyclerView[] found = new RecyclerView[1];
        AppDriver.idleUntil(() -> (found[0] = search.findViewById(R.id.rvContents)) != null
                && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == 1
                && found[0].getChildCount() == 1, 20000);
        Screens.save(search, "quality_course_search");
        View row = found[0].getChildAt(0);
        assertEquals("自然拼读进阶课", ((TextView) row.findViewById(R.id.tvCourseName)).getText().toString());
        AppDriver.tap(row);
        Activity detail = AppDriver.open(AppDriver.waitForStarted(search, "com.zenritec.chatui.mall.CourseDetailActivity"));
        TextView name = detail.findViewById(R.id.tv_class_name);
        AppDriver.idleUntil(() -> "自然拼读进阶课".contentEquals(name.getText()), 20000);
    }

    @Test
    public void listedCourseOpensItsDetail() throws Exception {
        QualityCourseApi.addCourse("英语", "自然拼读", "Phonics A");
        QualityCourseApi.addCourse("英语", "自然拼读", "Phonics B");
        QualityCourseApi.addCourse("英语", "绘本", "Picture Book C");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity courses = qualityCourses(main);
        ListView[] list = new ListView[1];
        int[] at = {-1};
        AppDriver.idleUntil(() -> (list[0] = courses.findViewById(R.id.lvCourses)) != null
                && (at[0] = shownRow(list[0], "Phonics B")) >= 0, 20000);
        Screens.save(courses, "quality_courses");
        // the blank row below the courses is a row of the list too: a tap there opens nothing
        int blank = list[0].getCount() - 1;
        list[0].performItemClick(list[0].getChildAt(blank - list[0].getFirstVisiblePosition()), blank, list[0].getItemIdAtPosition(blank));
        AppDriver.tap(list[0].getChildAt(at[0]));
        Activity detail = AppDriver.open(AppDriver.waitForStarted(courses, "com.zenritec.chatui.mall.CourseDetailActivity"));
        TextView name = detail.findViewById(R.id.tv_class_name);
        AppDriver.idleUntil(() -> "Phonics B".contentEquals(name.getText()), 20000);
        Screens.save(detail, "mall_course_detail");
    }

    /** The index among the list's shown rows of the row whose course name is this text, or -1. */
    private static int shownRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvCourseName);
            if (t != null && name.contentEquals(t.getText())) return i;
        }
        return -1;
    }

    @Test
    public void courseDetailScreenOpens() throws Exception {
        MallApi.addProductAt(1876, 1, "自然拼读启蒙课", "99", 2, "第一课", "第二课");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // nothing in the app starts the quality-course CourseDetailActivity (orphan)
        Activity detail = AppDriver.open(new Intent(main, CourseDetailActivity.class));
        AppDriver.idleUntil(() -> detail.findViewById(R.id.tabLayout) != null
                && ((com.google.android.material.tabs.TabLayout) detail.findViewById(R.id.tabLayout)).getTabCount() == 2, 20000);
        Screens.save(detail, "quality_course_detail");
    }
}
