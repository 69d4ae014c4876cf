package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A grade's teachers: hub › 班级 › 老师管理, list them, add one found by mobile, remove him. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherManageTest {
    @Test
    public void teachersAreListedAddedAndRemoved() throws Exception {
        String helper = AppDriver.newAccount("pw1234");
        int helperId = LessonApi.makeTeacher(helper);
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "大班一班", "A1");
        Activity list = ClassManageTest.classOption(mobile, "老师管理",
                "com.zenritec.function.teacherCourseManage.teacherManage.activities.TeacherListActivity");
        RecyclerView[] teachers = new RecyclerView[1];
        AppDriver.idleUntil(() -> (teachers[0] = list.findViewById(R.id.rvContent)) != null
                && teachers[0].getAdapter() != null && teachers[0].getAdapter().getItemCount() == 1, 10000);

        Screens.save(list, "teacher-list");
        list.findViewById(R.id.labelAtRight).performClick();
        Intent toSearch = AppDriver.waitForStarted(list,
                "com.zenritec.function.teacherCourseManage.teacherManage.activities.SearchTeacherActivity");
        Activity search = AppDriver.open(toSearch);
        Screens.save(search, "teacher-search");
        EditText phone = search.findViewById(R.id.et_input);
        phone.setText(mobile);
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("不能添加自己为协管老师", ClassManageTest.toastText());
        phone.setText(helper);
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null, 10000);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        AppDriver.idleUntil(() -> shadowOf(search).getResultIntent() != null, 10000);
        assertTrue(GradeApi.teachersOf(gradeId).contains(helperId));
        shadowOf(list).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppDriver.idleUntil(() -> teachers[0].getAdapter().getItemCount() == 2, 10000);

        RecyclerView.Adapter adapter = teachers[0].getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(teachers[0], adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) row.itemView.findViewById(R.id.tvMoment)).getText().toString());   // added today
        shadowOf(row.itemView).getOnLongClickListener().onLongClick(row.itemView);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn2).performClick();   // "是否删除该老师?": the fragment passes the delete as the extra button's action
        // 先等列表删掉这行（删除的回应已到），再读替身服务器的老师名单，免得它正被改时去读
        AppDriver.idleUntil(() -> adapter.getItemCount() == 1 && GradeApi.teachersOf(gradeId).isEmpty(), 10000);
    }
}
