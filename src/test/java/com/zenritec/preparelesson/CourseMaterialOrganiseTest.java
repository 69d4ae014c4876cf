package com.zenritec.preparelesson;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.LessonApi;
import stubserver.MaterialApi;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 上传课件页：新建文件夹、复制文件、按名称搜索 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseMaterialOrganiseTest {
    @Test
    public void createsFolderCopiesAndSearches() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        LessonApi.setAgent(mobile, 9); // 搜索只对属于机构的老师开放
        int memberId = UserApi.byMobile(mobile).id;
        MaterialApi.addFile(memberId, 0, 0, "第一课.pdf", "pdf", "http://file.example/a.pdf");
        MaterialApi.addFile(memberId, 0, 0, "第二课.mp3", "audio/mp3", "http://file.example/b.mp3");
        Activity materials = AppDriver.open(ClassListTest.tapTool(mobile, R.id.tccfiUploadCourseware,
                "com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialActivity"));
        RecyclerView rv = materials.findViewById(R.id.rlFiles);
        AppDriver.idleUntil(() -> ClassListTest.texts(rv).contains("第一课.pdf"), 20000);

        Screens.save(materials, "course_material");
        AppDriver.tap(materials.findViewById(R.id.ivCreateFolder));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ET_input_dialog_content)).setText("单元一");
        AppDriver.tap(input.findViewById(R.id.BTN_dialog_extra));
        // 建好后应用退出编辑并重载列表：等列表里有了新文件夹再长按，免得重载清掉选中
        AppDriver.idleUntil(() -> MaterialApi.namesOf(memberId).contains("单元一") && rv.getAdapter().getItemCount() == 3, 20000);

        RelatedMaterialTest.rowOf(rv, "第一课.pdf").performLongClick();
        AppDriver.idleUntil(() -> materials.findViewById(R.id.llFileCopy).isShown(), 10000);
        AppDriver.tap(materials.findViewById(R.id.llFileCopy));
        Activity folders = AppDriver.open(AppDriver.waitForStarted(materials,
                "com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialFolderActivity"));
        RelatedMaterialTest.rowOf(folders.findViewById(R.id.rvFiles), "单元一"); // 等文件夹列出再画
        Screens.save(folders, "course_material_folders");
        assertTrue(AppDriver.showsText(folders.findViewById(R.id.tv_localsidebar_curtitle), "根目录")); // 标题在标题栏上
        AppDriver.tap(folders.findViewById(R.id.tvOperation));
        AppDriver.idleUntil(() -> Collections.frequency(MaterialApi.namesOf(memberId), "第一课.pdf") == 2
                && rv.getAdapter().getItemCount() == 4, 20000); // 复制成功后课件页重载出复制的文件

        AppDriver.tap(materials.findViewById(R.id.tvSearch));
        Activity search = AppDriver.open(AppDriver.waitForStarted(materials,
                "com.zenritec.function.courseMaterial.viewController.activity.SearchCourseMaterialActivity"));
        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("第二");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rcv);
        RelatedMaterialTest.rowOf(found, "第二课.mp3");
        Screens.save(search, "course_material_search");
        assertFalse(ClassListTest.texts(found).contains("第一课.pdf"));
        assertEquals(4, MaterialApi.namesOf(memberId).size());
    }

    /** 搜索页长按一个文件改名，而它已在网页上删掉：服务器拒绝，提示失败，列表仍是原名 */
    @Test
    public void rejectedSearchRenameKeepsTheOldName() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        LessonApi.setAgent(mobile, 9);
        int memberId = UserApi.byMobile(mobile).id;
        int fileId = MaterialApi.addFile(memberId, 0, 0, "第二课.mp3", "audio/mp3", "http://file.example/b.mp3");
        Activity materials = AppDriver.open(ClassListTest.tapTool(mobile, R.id.tccfiUploadCourseware,
                "com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialActivity"));
        RelatedMaterialTest.rowOf(materials.findViewById(R.id.rlFiles), "第二课.mp3");
        AppDriver.tap(materials.findViewById(R.id.tvSearch));
        Activity search = AppDriver.open(AppDriver.waitForStarted(materials,
                "com.zenritec.function.courseMaterial.viewController.activity.SearchCourseMaterialActivity"));
        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("第二");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rcv);
        RelatedMaterialTest.rowOf(found, "第二课.mp3").performLongClick();
        AppDriver.idleUntil(() -> search.findViewById(R.id.vFileRename).isShown(), 10000);
        AppDriver.get("/wechat/v2/audio/deleteFile?member=" + memberId + "&files=" + fileId); // 网页上删了它
        AppDriver.tap(search.findViewById(R.id.vFileRename));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ET_input_dialog_content)).setText("第三课.mp3");
        int shown = ShadowToast.shownToastCount();
        AppDriver.tap(input.findViewById(R.id.BTN_dialog_extra));
        AppDriver.idleUntil(() -> ShadowToast.shownToastCount() > shown, 10000);
        assertTrue(ClassListTest.texts(found).contains("第二课.mp3"));
    }
}
