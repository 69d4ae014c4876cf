package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.TeacherApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher profile: [Me] › 个人信息 › 老师资料, change the summary, the selected works and the avatar. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherProfileMediaTest {
    private static final String ACT = "com.zenritec.chatui.courseGenerator.presentation.view.activity.";

    @Test
    public void summaryImagesAndAvatarAreSaved() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        Activity profile = TeacherProfileTest.teacherProfile(mobile);
        TextView name = profile.findViewById(R.id.tv_teacherName);
        AppDriver.idleUntil(() -> name.getText().length() > 0, 10000);

        // 简介
        profile.findViewById(R.id.rl_summary).performClick();
        Intent toSummary = AppDriver.waitForStarted(profile, ACT + "EditTeacherSummaryActivity");
        Activity summary = AppDriver.open(toSummary);
        AppDriver.tap(summary.findViewById(R.id.labelAtRight));   // 保存
        assertEquals(null, TeacherApi.field(mobile, "dec"));  // 空简介不提交
        ((EditText) summary.findViewById(R.id.et_name)).setText("教英语十年");
        AppDriver.tap(summary.findViewById(R.id.labelAtRight));
        AppDriver.idleUntil(summary::isFinishing, 10000);
        assertEquals("教英语十年", TeacherApi.field(mobile, "dec"));
        shadowOf(profile).receiveResult(toSummary, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        assertEquals("教英语十年", ((TextView) profile.findViewById(R.id.tv_summary)).getText().toString());

        // 精选作品：点“添加”格，取图后上传，保存
        profile.findViewById(R.id.rl_selectedWorks).performClick();
        Intent toImages = AppDriver.waitForStarted(profile, ACT + "EditTeacherImageActivity");
        Activity images = AppDriver.open(toImages);
        RecyclerView grid = images.findViewById(R.id.rv_images);
        AppDriver.idleUntil(() -> grid.getChildCount() == 1, 5000);
        Screens.save(images, "teacher-images");
        AppDriver.tap(grid.getChildAt(0));   // 添加
        Intent pick = AppDriver.waitForStarted(images, "com.zenritec.function.main.homework.PicturePickedActivity");
        shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo(images, "w.jpg")));
        AppDriver.idleUntil(() -> grid.getAdapter().getItemCount() == 2, 20000);
        AppDriver.tap(images.findViewById(R.id.labelAtRight));
        AppDriver.idleUntil(images::isFinishing, 10000);
        assertTrue(TeacherApi.field(mobile, "cover").matches("\\[\"http://word\\.courseapp\\.example/\\d+\\.jpg\"]"));
        shadowOf(profile).receiveResult(toImages, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        RecyclerView works = profile.findViewById(R.id.rv_images);
        AppDriver.idleUntil(() -> works.getAdapter().getItemCount() == 1, 5000);

        // 头像：“选择”取图，再点保存
        profile.findViewById(R.id.rl_teacherAvator).performClick();
        Activity avatar = AppDriver.open(AppDriver.waitForStarted(profile, ACT + "EditTeacherAvatorActivity"));
        avatar.findViewById(R.id.labelAtRight).performClick();
        pick = AppDriver.waitForStarted(avatar, "com.zenritec.function.main.homework.PicturePickedActivity");
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo(avatar, "a.jpg")));
        Screens.save(avatar, "teacher-avatar");
        AppDriver.tap(avatar.findViewById(R.id.tv_saveAvatorNav));
        AppDriver.idleUntil(() -> TeacherApi.field(mobile, "avatar") != null, 20000);
        assertTrue(TeacherApi.field(mobile, "avatar").contains("app/AvatorFile/" + mobile + "/"));
    }

    static String photo(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }
}
