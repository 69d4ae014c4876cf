package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.robolectric.Shadows.shadowOf;

/** Teacher course commodities (jobs.md 2.4): [课堂] › 课程商品, put a grade up for sale at a price; it is listed back. */
@RunWith(StubServerRunner.class)
public class CourseCommodityTest {
    @Test
    public void gradeAppliedForSaleIsListedAsCommodity() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        GradeApi.addGrade(LessonApi.makeTeacher(mobile), "大班一班", "A1");
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_classtool).performClick();
        View[] item = new View[1];
        AppDriver.idleUntil(() -> (item[0] = main.findViewById(R.id.tccfiQuestionSourse)) != null, 10000);
        item[0].findViewById(R.id.item_root).performClick();
        Activity commodities = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.teacherCourseCommodity.viewController.CourseCommodityMainActivity"));
        commodities.findViewById(R.id.tv_tab_student).performClick();
        // no commodity yet: the empty page's button picks a grade to put up for sale
        AppDriver.idleUntil(() -> commodities.findViewById(R.id.fl_greenBt) != null
                && commodities.findViewById(R.id.fl_greenBt).isShown(), 10000);
        commodities.findViewById(R.id.fl_greenBt).performClick();
        Intent toPick = AppDriver.waitForStarted(commodities,
                "com.zenritec.function.teacherCourseCommodity.viewController.ClassListActivity");
        Activity pick = AppDriver.open(toPick);
        RecyclerView grades = pick.findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> grades.getAdapter() != null && grades.getAdapter().getItemCount() == 1, 10000);
        RecyclerView.ViewHolder row = grades.getAdapter().createViewHolder(grades, grades.getAdapter().getItemViewType(0));
        grades.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.ET_input_dialog_content)).setText("99");
        price.findViewById(R.id.BTN_dialog_extra).performClick();
        AppDriver.idleUntil(() -> shadowOf(pick).getResultIntent() != null, 10000);

        shadowOf(commodities).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppDriver.idleUntil(() -> {
            RecyclerView list = commodities.findViewById(R.id.lv_class_commodity_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        }, 10000);
    }
}
