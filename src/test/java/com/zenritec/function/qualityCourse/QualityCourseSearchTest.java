package com.zenritec.function.qualityCourse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.MallApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** Search the quality courses and open one's detail (jobs.md 2.9): [Res] › 英语 › search bar. */
@RunWith(StubServerRunner.class)
public class QualityCourseSearchTest {
    @Test
    public void searchedCourseIsListedAndItsDetailShown() throws Exception {
        MallApi.addProduct(1, "自然拼读进阶课", "99", 2, "第一课");
        MallApi.addProduct(1, "数学口算课", "49", 2, "第一课");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.iv_reso_english) != null, 5000);
        main.findViewById(R.id.iv_reso_english).performClick();
        Activity courses = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.qualityCourse.activity.ExhibitedCourseActivity"));
        courses.findViewById(R.id.vSearchNav).performClick();
        Activity search = AppDriver.open(AppDriver.waitForStarted(courses,
                "com.zenritec.function.qualityCourse.activity.SearchCourseActivity"));
        ((EditText) search.findViewById(R.id.editText)).setText("自然拼读进阶");
        search.findViewById(R.id.tvSearch).performClick();

        RecyclerView[] found = new RecyclerView[1];
        AppDriver.idleUntil(() -> (found[0] = search.findViewById(R.id.rvContents)) != null
                && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == 1, 20000);
        RecyclerView.Adapter adapter = found[0].getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(found[0], adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("自然拼读进阶课", ((TextView) row.itemView.findViewById(R.id.tvCourseName)).getText().toString());
        row.itemView.performClick();
        Activity detail = AppDriver.open(AppDriver.waitForStarted(search, "com.zenritec.chatui.mall.CourseDetailActivity"));
        TextView name = detail.findViewById(R.id.tv_class_name);
        AppDriver.idleUntil(() -> "自然拼读进阶课".contentEquals(name.getText()), 20000);
    }
}
