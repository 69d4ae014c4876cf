package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/** Teacher course commodities: [课堂] › 课程商品, put a grade up for sale at a price; it is listed back. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseCommodityTest {
    @Test
    public void gradeAppliedForSaleIsListedAsCommodity() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        GradeApi.addGrade(LessonApi.makeTeacher(mobile), "大班一班", "A1");
        Activity commodities = commodities(mobile);
        Screens.save(commodities, "course-commodities");
        AppDriver.tap(commodities.findViewById(R.id.tv_tab_student));
        // no commodity yet: the empty page's button picks a grade to put up for sale
        AppDriver.idleUntil(() -> commodities.findViewById(R.id.fl_greenBt) != null
                && commodities.findViewById(R.id.fl_greenBt).isShown(), 10000);
        AppDriver.tap(commodities.findViewById(R.id.fl_greenBt));
        Intent toPick = AppDriver.waitForStarted(commodities,
                "com.zenritec.function.teacherCourseCommodity.viewController.ClassListActivity");
        Activity pick = AppDriver.open(toPick);
        RecyclerView grades = pick.findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> grades.getAdapter() != null && grades.getAdapter().getItemCount() == 1, 10000);
        Screens.save(pick, "course-commodity-grade-pick");
        RecyclerView.ViewHolder row = grades.getAdapter().createViewHolder(grades, grades.getAdapter().getItemViewType(0));
        grades.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.ET_input_dialog_content)).setText("99");
        AppDriver.tap(price.findViewById(R.id.BTN_dialog_extra));
        AppDriver.idleUntil(() -> shadowOf(pick).getResultIntent() != null, 10000);

        shadowOf(commodities).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppDriver.idleUntil(() -> {
            RecyclerView list = commodities.findViewById(R.id.lv_class_commodity_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        }, 10000);
        // 点商品改价格
        RecyclerView list = commodities.findViewById(R.id.lv_class_commodity_list);
        AppDriver.bound(list, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ET_input_dialog_content)).setText("120");
        AppDriver.tap(edit.findViewById(R.id.BTN_dialog_extra));
        AppDriver.idleUntil(() -> AppDriver.showsText(AppDriver.bound(list, 0), "￥120.0"), 10000);
    }

    /** 小数点写作逗号的系统语言：上架和改价照样成功，价格照样列出 */
    @Test
    public void priceIsAppliedAndChangedUnderCommaLocale() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            gradeAppliedForSaleIsListedAsCommodity();
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** 课程包：选封面（上传）、写详情、挑课堂，定价后创建，列在课程包里 */
    @Test
    public void lessonPackageIsCreatedAndListed() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int classRoomId = LessonApi.addClass(teacherId, "认识钟表", 1);
        Activity commodities = commodities(mobile);
        AppDriver.tap(commodities.findViewById(R.id.tv_tab_class));
        AppDriver.idleUntil(() -> commodities.findViewById(R.id.tv_createCoursePackageAction) != null, 10000);
        AppDriver.tap(commodities.findViewById(R.id.tv_createCoursePackageAction));
        Intent toCreate = AppDriver.waitForStarted(commodities, "com.zenritec.chatui.teacher.activity.CoursePackageActivity");
        Activity pkg = AppDriver.open(toCreate);
        Screens.save(pkg, "course-package");
        ((EditText) pkg.findViewById(R.id.et_commodityTitle)).setText("时间启蒙包");
        ((EditText) pkg.findViewById(R.id.et_commodityPrice)).setText("19.9");
        AppDriver.tap(pkg.findViewById(R.id.tv_add));
        assertEquals("请添加商品图片", ClassManageTest.toastText());

        AppDriver.tap(pkg.findViewById(R.id.v_upload_cover_nav));
        Intent pick = AppDriver.waitForStarted(pkg, "com.zenritec.function.main.homework.PicturePickedActivity");
        shadowOf(pkg).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", TeacherProfileMediaTest.photo(pkg, "pkg.jpg")));
        AppDriver.tap(pkg.findViewById(R.id.v_editCommodityMsgNav));
        Intent toText = AppDriver.waitForStarted(pkg, "com.zenritec.chatui.teacher.activity.EditTextMsgActivity");
        Activity text = AppDriver.open(toText);
        ((EditText) text.findViewById(R.id.et_text)).setText("认识整点和半点");
        text.findViewById(R.id.tv_add).performClick();
        shadowOf(pkg).receiveResult(toText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        pickCourse(pkg, true);
        AppDriver.tap(pkg.findViewById(R.id.v_discount));   // 支持积分抵扣
        assertTrue(((CompoundButton) pkg.findViewById(R.id.csv_discount)).isChecked());

        AppDriver.idleUntil(() -> pkg.findViewById(R.id.iv_add_cover_nav).getVisibility() == View.GONE, 20000);   // 封面已上传
        Screens.save(pkg, "course-package-filled");
        AppDriver.tap(pkg.findViewById(R.id.tv_delete));   // 删掉挑的课堂后不能创建，再挑一次
        AppDriver.tap(pkg.findViewById(R.id.tv_add));
        assertEquals("请添加课程", ClassManageTest.toastText());
        pickCourse(pkg, false);
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);   // 小数点写作逗号的系统语言，价格照样按 19.90 发
        try {
            AppDriver.tap(pkg.findViewById(R.id.tv_add));
        } finally {
            java.util.Locale.setDefault(locale);
        }
        AppDriver.idleUntil(pkg::isFinishing, 10000);
        assertEquals(Collections.singletonList("时间启蒙包:19.90:" + classRoomId), GradeApi.packagesOf(teacherId));
        shadowOf(commodities).receiveResult(toCreate, shadowOf(pkg).getResultCode(), shadowOf(pkg).getResultIntent());
        ListView packages = commodities.findViewById(R.id.lv_coursePackages);
        assertEquals(1, packages.getAdapter().getCount());
        AppDriver.idleUntil(() -> packages.getChildCount() == 1, 10000);
        Screens.save(commodities, "course-packages");
    }

    /** 课程包页点“添加课程”，勾上老师唯一的课堂，确定，结果交回课程包页 */
    private static void pickCourse(Activity pkg, boolean save) throws Exception {
        AppDriver.tap(pkg.findViewById(R.id.v_add_course_Nav));
        Intent toCourses = AppDriver.waitForStarted(pkg, "com.zenritec.chatui.teacher.activity.TeacherPersonalCoursesActivity");
        Activity courses = AppDriver.open(toCourses);
        ListView list = courses.findViewById(R.id.prefrs_list_lv);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1, 10000);
        if (save) Screens.save(courses, "teacher-personal-courses");
        AppDriver.tap(list.getChildAt(0).findViewById(R.id.class_choice_iv));
        AppDriver.tap(courses.findViewById(R.id.tv_add));
        shadowOf(pkg).receiveResult(toCourses, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
    }

    /** 从登录起：[课堂] › 课程商品 */
    private static Activity commodities(String mobile) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_classtool).performClick();
        View[] item = new View[1];
        AppDriver.idleUntil(() -> (item[0] = main.findViewById(R.id.tccfiQuestionSourse)) != null, 10000);
        item[0].findViewById(R.id.item_root).performClick();
        return AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.teacherCourseCommodity.viewController.CourseCommodityMainActivity"));
    }
}
