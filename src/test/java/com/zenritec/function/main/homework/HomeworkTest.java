package com.zenritec.function.main.homework;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;
import com.zenritec.function.teacherCourseManage.CourseCommentTest;
import com.zenritec.function.utils.AppUtil;

import com.zenritec.chatui.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeworkApi;
import stubserver.StubServerRunner;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkTest {
    /** 交作业：没选图片时拒绝提交；拍的照片（选图页重建过）加进作业；作业记录列出该学生在该课堂交过的作业 */
    @Test
    public void commitNeedsPicturesAndRecordsListTheHandedInHomework() throws Exception {
        // 从登录起：学生的课程计划 › 课 › 交作业
        Activity operate = CourseCommentTest.courseOperate("8851");
        Screens.save(operate, "course-menu");
        AppDriver.tap(operate.findViewById(R.id.commit_homework_id));
        Intent toCommit = AppDriver.waitForStarted(operate, CommitHomeworkActivity.class.getName());
        HomeworkApi.add(8851, toCommit.getIntExtra("classRoomId", 0), "我的读后感", "http://media.example/fd1.jpg");
        Activity commit = AppDriver.open(toCommit);
        Screens.save(commit, "homework-commit");
        AppDriver.tap(commit.findViewById(R.id.btnCommitHomework));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("请先添加图片", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());

        // 加图片：选图页里手机拍照；相机在前台时系统重建了选图页，拍的照片照样回到作业里
        shadowOf(commit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = commit.findViewById(R.id.rvPictures);
        AppDriver.tap(pictures.getChildAt(0));
        Intent toPicker = shadowOf(commit).getNextStartedActivityForResult().intent;
        ActivityController<PicturePickedActivity> picker = Robolectric.buildActivity(PicturePickedActivity.class, toPicker).setup();
        AppDriver.tap(AppDriver.shownRow(picker.get().findViewById(R.id.rv), "手机拍照"));
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        picker.recreate();
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(AppUtil.Companion.getExterlCachePath(commit, shot.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(commit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        AppDriver.idleUntil(() -> pictures.getAdapter().getItemCount() == 2, 5000);

        AppDriver.tap(commit.findViewById(R.id.tvHomeworkRecord));
        Activity records = AppDriver.open(AppDriver.waitForStarted(commit, HomeworkRecordActivity.class.getName()));
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(records.getWindow().getDecorView(), "我的读后感"), 20000);
        Screens.save(records, "homework-records");
    }

    /** 选图页里拍照，相机答了 OK 却没留下照片：选图页不崩，作业页说操作失败，不多出图片 */
    @Test
    public void cameraThatLeftNoPhotoAddsNoPicture() throws Exception {
        Activity operate = CourseCommentTest.courseOperate("8868");
        AppDriver.tap(operate.findViewById(R.id.commit_homework_id));
        Activity commit = AppDriver.open(AppDriver.waitForStarted(operate, CommitHomeworkActivity.class.getName()));
        shadowOf(commit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = commit.findViewById(R.id.rvPictures);
        AppDriver.tap(pictures.getChildAt(0));
        Intent toPicker = shadowOf(commit).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PicturePickedActivity.class, toPicker).setup().get();
        AppDriver.tap(AppDriver.shownRow(picker.findViewById(R.id.rv), "手机拍照"));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(commit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("操作失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(1, pictures.getAdapter().getItemCount());
    }
}
