package com.zenritec.chatui.me.studentManage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.me.studentManage.profile.StudentProfileActivity;
import com.zenritec.function.teacherCourseManage.ClassManageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServerRunner;
import stubserver.StudentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manage students: [Me] › 学生管理, edit a student's name and avatar; bind an RFID card. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentProfileTest {
    @Test
    public void profileAvatarAndCardAreSaved() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        StudentApi.addStudent(mobile, "Lily");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity list = studentList(mobile);
        Screens.save(list, "me-students");
        ListView students = list.findViewById(R.id.lv_students);
        AppDriver.tap(students.getChildAt(0).findViewById(R.id.iv_edit));
        Activity edit = AppDriver.open(AppDriver.waitForStarted(list, StudentProfileActivity.class.getName()));
        EditText name = edit.findViewById(R.id.et_studentName);
        assertEquals("Lily", name.getText().toString());
        Screens.save(edit, "me-student-profile");

        edit.findViewById(R.id.civ_holder).performClick();
        Intent pick = AppDriver.waitForStarted(edit, "com.zenritec.function.main.homework.PicturePickedActivity");
        File photo = new File(edit.getCacheDir(), "s.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
        name.setText("Lily Wang");
        // 等头像上传完再保存
        AppDriver.idleUntil(() -> !uploadedUrl(edit).isEmpty(), 15000);
        edit.findViewById(R.id.right_btn).performClick();
        AppDriver.idleUntil(edit::isFinishing, 10000);
        assertEquals("Lily Wang", StudentApi.names(mobile).get(0));
        assertTrue(StudentApi.field(mobile, "avatar").get(0).startsWith("http://files.example/"));

        // 添加方式“绑定卡号”：只填卡号
        Activity card = addStudent(list, "绑定卡号");
        card.findViewById(R.id.right_btn).performClick();
        assertEquals(1, StudentApi.names(mobile).size());  // 空卡号不提交
        ((EditText) card.findViewById(R.id.et_stuCard)).setText("0012345678");
        card.findViewById(R.id.right_btn).performClick();
        AppDriver.idleUntil(card::isFinishing, 10000);
        assertEquals("0012345678", StudentApi.field(mobile, "cardFid").get(1));
    }

    /** 从登录起：[我] › 学生管理，等到列表显示出账号的一个学生 */
    public static Activity studentList(String mobile) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_rank) != null, 5000);
        AppDriver.tap(main.findViewById(R.id.me_rank).findViewById(R.id.item_view));
        Activity list = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.chatui.me.studentManage.studentList.StudentActivity"));
        ListView students = list.findViewById(R.id.lv_students);
        AppDriver.idleUntil(() -> students.getChildCount() == 1, 10000);   // 列表显示出这一行
        return list;
    }

    /** 学生管理的“添加”：给相机和存储权限，选添加方式 option，返回它打开的学生资料页 */
    public static Activity addStudent(Activity list, String option) throws Exception {
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.tap(list.findViewById(R.id.title_add_txt));
        Screens.save(shadowOf(list.getApplication()).getLatestPopupWindow(), "student-add-options");
        ClassManageTest.pickOption(option);
        return AppDriver.open(AppDriver.waitForStarted(list, StudentProfileActivity.class.getName()));
    }

    private static String uploadedUrl(Activity edit) {
        try {
            Object f = ((androidx.fragment.app.FragmentActivity) edit).getSupportFragmentManager()
                    .findFragmentById(R.id.fl_contentHolder);
            java.lang.reflect.Field url = f.getClass().getDeclaredField("newAvatorUrl");
            url.setAccessible(true);
            return (String) url.get(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
