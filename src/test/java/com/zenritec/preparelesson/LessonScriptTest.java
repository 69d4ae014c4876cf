package com.zenritec.preparelesson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.adapter.PrepareLessonMainAdapter;
import com.zenritec.chatui.model.PrepareLessonTypeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonScriptTest {
    static final String INTRO = "http://media.example/intro.mp3";
    static final String SPEECH = "[{\"command\":203,\"name\":\"语音合成\",\"content\":\"%s\"}]";

    /** 从启动登录，[课堂] › 备课 › 课堂列表，点第一个课堂的详情，返回打开的脚本编辑页 */
    public static Activity openScript(String mobile) throws Exception {
        Activity list = AppDriver.open(ClassListTest.tapTool(mobile, R.id.tccfiPrepareCourse,
                "com.zenritec.preparelesson.classlist.view.ClassListActivity"));
        RecyclerView rv = list.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> rv.getLayoutManager().findViewByPosition(0) != null, 20000);
        AppDriver.tap(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_detail));
        return AppDriver.open(AppDriver.waitForStarted(list, "com.zenritec.chatui.activity.PrepareLessonsMainActivity"));
    }

    /** 脚本第 row 行的视图（滚到那一行） */
    static View row(RecyclerView rv, int row) {
        idleUntil(() -> {
            if (rv.findViewHolderForAdapterPosition(row) != null) return true;
            rv.scrollToPosition(row);
            return false;
        }, 10000);
        return rv.findViewHolderForAdapterPosition(row).itemView;
    }

    /** 点脚本第 row 行的“更多”，在弹出的菜单里选 item */
    static void rowMenu(RecyclerView rv, int row, String item) {
        AppDriver.tap(row(rv, row).findViewById(R.id.iv_preparelesson_main_more_action));
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_typeinfo);
        ListAdapter a = menu.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (item.equals(((PrepareLessonTypeModel) a.getItem(i)).name)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** 点视图树里显示 text 的那一项（向上找到能点的视图） */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        AppDriver.tap(v);
    }

    /** 显示 text 且自己或上层能点的视图（组名之类不能点的跳过） */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View p = v; p instanceof View; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return v;
            }
            return null;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** 点“+”在脚本末尾加一项：指令对话框里选 type */
    public static void addAtEnd(Activity script, String type) {
        AppDriver.tap(script.findViewById(R.id.actionendcardadd));
        pick(type);
    }

    /** 在打开的指令对话框里选 type */
    static void pick(String type) {
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        int[] next = {0};
        idleUntil(() -> find(groups, type) != null || groups.getAdapter() != null
                && scrolledTo(groups, Math.min(next[0]++ / 3, groups.getAdapter().getItemCount() - 1)), 10000);
        tapText(groups, type);
    }

    /** 同 AppDriver.idleUntil，但每轮让主线程的时钟走 50ms（界面的绘制帧才会到来） */
    /** Taps 修改 on a speech command's row, types the new words in the speech editor and saves them. */
    static void editSpeech(Activity script, View command, String words) throws ClassNotFoundException {
        AppDriver.tap(command.findViewById(R.id.iv_mod));
        Intent toEdit = AppDriver.waitForStarted(script, "com.zenritec.chatui.activity.PrepareLessonSpeechComposeActivity");
        Activity speech = AppDriver.open(toEdit);
        ((EditText) speech.findViewById(R.id.edt_sentence)).setText(words);
        AppDriver.tap(speech.findViewById(R.id.savechange));
        shadowOf(script).receiveResult(toEdit, shadowOf(speech).getResultCode(), shadowOf(speech).getResultIntent());
    }

    static void idleUntil(BooleanSupplier condition, long millis) {
        AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, millis);
    }

    private static boolean scrolledTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        return false;
    }

    @Test
    public void editsDescribesMarksAndDeletesScriptRows() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        LessonApi.addScript(classId, 203, String.format(SPEECH, "第一句").replace("}]", "},{\"command\":201,\"content\":\"" + INTRO
                + "\",\"instructionTime\":5,\"ext\":{\"resourcesName\":\"开场白\"}}]"));   // 第一行还有一段录音
        for (String s : new String[]{"第二句", "第三句"}) LessonApi.addScript(classId, 203, String.format(SPEECH, s));
        Activity script = openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 20000);
        Screens.save(script, "script_editor");
        ListView both = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lv);   // 两条指令的行：指令下没有空白
        assertEquals(both.getChildAt(0).getHeight() + both.getChildAt(1).getHeight(), both.getHeight());

        AppDriver.tap(script.findViewById(R.id.actionendcardadd));   // 指令框：帮助列出指令说明，取消回到指令，再取消关上
        Dialog cmds = ShadowDialog.getLatestDialog();
        RecyclerView groups = cmds.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0, 10000);
        Screens.save(cmds, "script_commands");
        assertEquals(View.VISIBLE, ((View) find(groups, "配音").getParent()).findViewById(R.id.iv_cmd_icon).getVisibility());
        AppDriver.tap(cmds.findViewById(R.id.help));
        assertTrue(!cmds.findViewById(R.id.help).isShown());
        Screens.save(cmds, "script_commands_help");
        AppDriver.tap(cmds.findViewById(R.id.cancel));
        AppDriver.tap(cmds.findViewById(R.id.cancel));
        assertTrue(!cmds.isShowing());
        addAtEnd(script, "自动暂停");
        addAtEnd(script, "等待");   // 等待的弹框里选 4s，确定
        chooseWait("script_wait_pick", 2);   // 4s
        assertEquals(5, rv.getAdapter().getItemCount());
        idleUntil(() -> AppDriver.showsText(row(rv, 4), "等待"), 10000);   // 行上写“等待”，不是“未知类型指令”
        Screens.save(script, "script_wait_row");

        rowMenu(rv, 0, "添加描述");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ET_input_dialog_content)).setText("先打招呼");
        AppDriver.tap(input.findViewById(R.id.BTN_dialog_extra));
        rowMenu(rv, 1, "设置付费节点");
        rowMenu(rv, 0, "完成后暂停");

        rowMenu(rv, 2, "批量处理");
        AppDriver.idleUntil(() -> row(rv, 2).findViewById(R.id.iv_choose).getVisibility() == View.VISIBLE, 10000);
        AppDriver.tap(row(rv, 2).findViewById(R.id.iv_choose));
        Screens.save(script, "script_batch");
        AppDriver.tap(script.findViewById(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> LessonApi.scriptContents(classId).size() == 2, 20000);

        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == 4, 10000);
        ListView pause = row(rv, 2).findViewById(R.id.lv);   // 自动暂停点“修改”：不开编辑页，后面的修改不落到它上面
        idleUntil(() -> pause.getChildCount() == 1, 10000);
        AppDriver.tap(pause.getChildAt(0).findViewById(R.id.iv_mod));
        ListView wait = row(rv, 3).findViewById(R.id.lv);   // 等待点“修改”，不选就点框外关上：后面的修改也不落到它上面
        idleUntil(() -> wait.getChildCount() == 1, 10000);
        AppDriver.tap(wait.getChildAt(0).findViewById(R.id.iv_mod));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // 第一行的录音点“播放”试听，第二行的语音点“修改”，改了话再保存：行上是新的话，试听过的录音不变
        ListView first = row(rv, 0).findViewById(R.id.lv);
        idleUntil(() -> first.getChildCount() == 2, 10000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(INTRO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppDriver.tap(first.getChildAt(1).findViewById(R.id.iv_play));
        assertTrue(AppDriver.showsText(ShadowToast.getLatestToast().getView(), "开始试听"));
        ListView speechCmds = row(rv, 1).findViewById(R.id.lv);
        idleUntil(() -> speechCmds.getChildCount() == 1, 10000);
        editSpeech(script, speechCmds.getChildAt(0), "葡萄有绿色的也有紫色的");
        idleUntil(() -> AppDriver.showsText(row(rv, 1), "(葡萄有绿色的也有紫色的)"), 10000);
        Screens.save(script, "script_speech_modified");
        AppDriver.tap(script.findViewById(R.id.btn_push));
        AppDriver.idleUntil(script::isFinishing, 20000); // 上传成功后脚本页自己关闭
        List<String> rows = LessonApi.scriptContents(classId);
        assertTrue(rows.get(0), rows.get(0).contains("第一句") && rows.get(0).contains("先打招呼") && rows.get(0).contains("\"pauseEnd\":true")
                && rows.get(0).contains(INTRO));
        assertTrue(rows.get(1), rows.get(1).contains("葡萄有绿色的也有紫色的") && rows.get(1).contains("\"needPay\":true"));
        assertTrue(rows.get(2), rows.get(2).contains("\"command\":801"));
        assertTrue(rows.get(3), rows.get(3).contains("\"command\":802"));
    }

    /** 等待的时长，从等待那条指令的“修改”、“+”和一行的“添加”：选择框只有时长和它自己的确定（没有重复播放、商品折扣的确定） */
    @Test
    public void choosesWaitTimes() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "等一等", 0);
        LessonApi.addScript(classId, 802, "[{\"command\":802,\"name\":\"等待\",\"instructionTime\":4}]");
        Activity script = openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        ListView cmds = row(rv, 0).findViewById(R.id.lv);
        idleUntil(() -> cmds.getChildCount() == 1, 10000);
        AppDriver.tap(cmds.getChildAt(0).findViewById(R.id.iv_mod));
        chooseWait("script_wait_modify", 3);   // 6s
        addAtEnd(script, "等待");
        chooseWait("script_wait_add", 5);   // 10s
        AppDriver.tap(row(rv, 0).findViewById(R.id.iv_add));
        pick("等待");
        chooseWait("script_wait_insert", 0);   // 2s
        AppDriver.tap(script.findViewById(R.id.btn_push));
        AppDriver.idleUntil(script::isFinishing, 20000); // 上传成功后脚本页自己关闭
        List<String> rows = LessonApi.scriptContents(classId);
        assertTrue(rows.toString(), rows.get(0).matches(".*\"instructionTime\":6.*\"instructionTime\":2.*")
                && rows.get(1).contains("\"instructionTime\":10"));
    }

    /** 脚本页只有图的控件说出自己做什么：课件图上是“关联课件”（点它打开），语音回复的条件有“播放”，“添加条件”加出看得见的一个条件，“删除”删掉它 */
    @Test
    public void pictureControlsSayWhatTheyDo() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "有条件", 0);
        LessonApi.addScript(classId, 207, "[{\"command\":207,\"name\":\"语音回复\",\"ext\":{\"option\":[{\"condition\":\"60\",\"action\":\"" + INTRO + "\"}]}}]");
        Activity script = openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        Supplier<View> cmd = () -> ((ListView) row(rv, 0).findViewById(R.id.lv)).getChildAt(0);
        Supplier<ListView> conditions = () -> cmd.get().findViewById(R.id.lv);
        idleUntil(() -> cmd.get() != null && conditions.get().getChildCount() == 1, 10000);
        assertEquals("播放", LiveScriptTest.wordOn(conditions.get().getChildAt(0).findViewById(R.id.iv_play)));
        AppDriver.tap(cmd.get().findViewById(R.id.iv_addcondition));
        idleUntil(() -> conditions.get().getChildCount() == 2, 10000);
        Screens.save(script, "script_conditions");
        assertEquals("删除", LiveScriptTest.wordOn(conditions.get().getChildAt(1).findViewById(R.id.iv_del)));
        AppDriver.tap(conditions.get().getChildAt(1).findViewById(R.id.iv_del));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));   // 是否确定删除：确定
        idleUntil(() -> conditions.get().getChildCount() == 1, 10000);
        View resource = script.findViewById(R.id.iv_preparelesson_main_resource);
        assertEquals("关联课件", LiveScriptTest.wordOn(resource));
        AppDriver.tap(script.findViewById(R.id.actionendcard));
        AppDriver.waitForStarted(script, "com.zenritec.function.markDownCourseMaterial.viewController.RelatedCourseMaterialsActivity");
    }

    /** 打开的时长选择框：不显示重复播放和商品折扣的格子、确定；画出来，点第 choice 个时长和它自己的确定 */
    static void chooseWait(String name, int choice) throws Exception {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = pop.getContentView();
        assertTrue(!v.findViewById(R.id.chkbox_choose).isShown() && !v.findViewById(R.id.pop_choose_gv).isShown()
                && !v.findViewById(R.id.pop_cancel).isShown());
        Screens.save(pop, name);
        AppDriver.tap(((GridView) v.findViewById(R.id.gv)).getChildAt(choice));
        AppDriver.tap(v.findViewById(R.id.btn_choose_sure));
        assertTrue(!pop.isShowing());
    }

    @Test
    public void reordersByDragAndPushNeedsBoundRobot() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识图形", 0);
        for (String s : new String[]{"圆形", "方形"}) LessonApi.addScript(classId, 203, String.format(SPEECH, s));
        Activity script = openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 20000);

        // 长按第一行拖到第二行之下再松手：拖动由 ItemTouchHelper 交给适配器的 onItemMove
        row(rv, 0).findViewById(R.id.container).performLongClick();
        ((PrepareLessonMainAdapter) rv.getAdapter()).onItemMove(0, 1);
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.tap(script.findViewById(R.id.btn_push));
        AppDriver.idleUntil(script::isFinishing, 20000); // 上传成功后脚本页自己关闭
        assertTrue(LessonApi.scriptContents(classId).get(0).contains("方形"));
        assertTrue(LessonApi.scriptContents(classId).get(1).contains("圆形"));

        // 没有绑定机器人时推送被拒绝
        rowMenu(rv, 0, "推送");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        assertTrue(AppDriver.showsText(ShadowToast.getLatestToast().getView(), "请先绑定机器人"));
    }
}
