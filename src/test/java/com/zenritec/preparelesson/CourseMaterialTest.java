package com.zenritec.preparelesson;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LessonApi;
import stubserver.MaterialApi;
import stubserver.StubServerRunner;
import stubserver.UserApi;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseMaterialTest {
    @Test
    public void listsAndRenamesMyMaterials() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        int memberId = UserApi.byMobile(mobile).id;
        MaterialApi.addFile(memberId, 0, 0, "课件文件夹" + memberId, "folder", "");
        MaterialApi.addFile(memberId, 0, 0, "第一课.pdf", "pdf", "http://file.example/a.pdf");
        Activity materials = AppDriver.open(ClassListTest.tapTool(mobile, R.id.tccfiUploadCourseware,
                "com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialActivity"));
        RecyclerView rv = materials.findViewById(R.id.rlFiles);
        AppDriver.idleUntil(() -> ClassListTest.texts(rv).contains("第一课.pdf"), 20000);
        AppDriver.idleUntil(() -> ClassListTest.texts(rv).contains("课件文件夹" + memberId), 20000);

        for (int i = 0; i < rv.getChildCount(); i++) {
            if (ClassListTest.texts(rv.getChildAt(i)).contains("第一课.pdf")) rv.getChildAt(i).performLongClick();
        }
        AppDriver.idleUntil(() -> materials.findViewById(R.id.llFileRename).isShown(), 10000);
        Screens.save(materials, "course_material_edit");
        AppDriver.tap(materials.findViewById(R.id.llFileRename));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ET_input_dialog_content)).setText("第二课.pdf");
        AppDriver.tap(input.findViewById(R.id.BTN_dialog_extra));
        AppDriver.idleUntil(() -> MaterialApi.namesOf(memberId).contains("第二课.pdf"), 20000);
        AppDriver.idleUntil(() -> ClassListTest.texts(rv).contains("第二课.pdf"), 20000);
    }
}
