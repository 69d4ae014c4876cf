package com.zenritec.preparelesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 改一个已有课堂的信息：标签、播放平台、封面（选图后上传），保存到服务器 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditClassInfoTest {
    /** 子页面关闭后把它的结果交回打开它的页面 */
    static void returnResult(Activity from, Intent started, Activity child) {
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void editsTagsPlatformAndCover() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int id = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        Activity list = AppDriver.open(ClassListTest.tapTool(mobile, R.id.tccfiPrepareCourse,
                "com.zenritec.preparelesson.classlist.view.ClassListActivity"));
        RecyclerView rv = list.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> rv.getLayoutManager().findViewByPosition(0) != null, 20000);
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_edit).performClick();
        Activity info = AppDriver.open(AppDriver.waitForStarted(list, "com.zenritec.preparelesson.classlist.view.NewClassInfoActivity"));

        Screens.save(info, "class_info_edit");
        AppDriver.tap(info.findViewById(R.id.rl_tag));
        Intent started = AppDriver.waitForStarted(info, "com.zenritec.preparelesson.classprofile.EditClassTagActivity");
        Activity tags = AppDriver.open(started);
        EditText tag = tags.findViewById(R.id.etInputClassTag);
        tag.setText("看钟表");
        tag.onEditorAction(EditorInfo.IME_ACTION_GO);
        Screens.save(tags, "class_tags");
        AppDriver.tap(tags.findViewById(R.id.tvEditClassTagSave));
        returnResult(info, started, tags);

        AppDriver.tap(info.findViewById(R.id.rl_course_platform));
        started = AppDriver.waitForStarted(info, "com.zenritec.preparelesson.classprofile.CoursePlayPlatformActivity");
        Activity platform = AppDriver.open(started);
        AppDriver.tap(platform.findViewById(R.id.vVisualPlatformOnlyCheckStatus));
        Screens.save(platform, "class_play_platform");
        AppDriver.tap(platform.findViewById(R.id.iv_back));
        returnResult(info, started, platform);

        // 封面：选图页返回一张本机图片的路径
        File png = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver.tap(info.findViewById(R.id.rl_cover));
        started = AppDriver.waitForStarted(info, "com.zenritec.function.main.homework.PicturePickedActivity");
        shadowOf(info).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", png.getAbsolutePath()));

        AppDriver.tap(info.findViewById(R.id.tv_ok));
        AppDriver.idleUntil(info::isFinishing, 20000); // 保存成功后本页关闭
        assertTrue(LessonApi.classField(id, "cover"), LessonApi.classField(id, "cover").contains("http"));
        assertTrue(LessonApi.classField(id, "labels"), LessonApi.classField(id, "labels").contains("看钟表"));
        assertTrue(LessonApi.classField(id, "bVisible"), "true".equals(LessonApi.classField(id, "bVisible")));
    }
}
