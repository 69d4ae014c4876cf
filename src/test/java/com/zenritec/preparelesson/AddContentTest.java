package com.zenritec.preparelesson;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 在脚本编辑页末尾加内容：从指令对话框打开添加页，填好返回，脚本里多了一行，上传后存在服务器上 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddContentTest {
    private int classId;
    private String mobile;
    private Activity script;
    private Intent started;

    /** 老师登录后打开一个空课堂的脚本，点“+”选 type，返回打开的添加页 */
    private Activity addScreen(String type, String screen) throws Exception {
        mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "添加内容", 0);
        script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null, 20000);
        LessonScriptTest.addAtEnd(script, type);
        started = AppDriver.waitForStarted(script, screen);
        return AppDriver.open(started);
    }

    /** 添加页关闭后把它的结果交回脚本页，上传脚本，返回服务器上的脚本行 */
    private List<String> returnAndUpload(Activity added) {
        assertTrue(added.isFinishing());
        shadowOf(script).receiveResult(started, shadowOf(added).getResultCode(), shadowOf(added).getResultIntent());
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        AppDriver.tap(script.findViewById(R.id.btn_push));
        AppDriver.idleUntil(script::isFinishing, 20000); // 上传成功后脚本页自己关闭
        return LessonApi.scriptContents(classId);
    }

    @Test
    public void addsSpeech() throws Exception {
        Activity speech = addScreen("语音合成", "com.zenritec.chatui.activity.PrepareLessonSpeechComposeActivity");
        Screens.save(speech, "speech_compose");
        AppDriver.tap(speech.findViewById(R.id.savechange));
        assertTrue("内容为空时不能保存", !speech.isFinishing());
        ((EditText) speech.findViewById(R.id.edt_sentence)).setText("同学们好，今天认识钟表");
        AppDriver.tap(speech.findViewById(R.id.savechange));
        String row = returnAndUpload(speech).get(0);
        assertTrue(row, row.contains("\"command\":203") && row.contains("同学们好，今天认识钟表"));
    }

    @Test
    public void addsWords() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity words = addScreen("单词", "com.zenritec.chatui.activity.PrepareLessonWordActivity");
        addWord(words, "clock", "钟表");
        addWord(words, "hour", "小时");
        ListView list = words.findViewById(R.id.lv_preparelesson_word);
        assertTrue(AppDriver.showsText(list.getAdapter().getView(1, null, list), "hour(小时)"));
        Screens.save(words, "words");
        AppDriver.tap(words.findViewById(R.id.ll_save));
        String row = returnAndUpload(words).get(0);
        assertTrue(row, row.contains("\"command\":105") && row.contains("单词"));
        assertWords(row);
        // 从启动重新打开脚本：这一行是“单词”，点修改打开单词页，两个词都在
        script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        reopenWords(script, LessonScriptTest.row(rv, 0), "words_reopened");
    }

    /** 脚本行里的两个词：英文、中文和上传到服务器的两段录音 */
    static void assertWords(String row) {
        assertTrue(row, row.contains("\"key\":\"clock\",\"cnKey\":\"钟表\",\"audioPath\":\"http")
                && row.contains("\"key\":\"hour\",\"cnKey\":\"小时\",\"audioPath\":\"http") && row.split("Path\":\"http").length == 5);
    }

    /** 脚本行 row 的第一条指令是“单词”：点修改打开单词页，两个词都在，画下单词页 */
    static void reopenWords(Activity script, View row, String screen) throws Exception {
        ListView cmds = row.findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> cmds.getChildCount() == 1, 10000);
        assertTrue(AppDriver.showsText(cmds.getChildAt(0), "单词"));
        AppDriver.tap(cmds.getChildAt(0).findViewById(R.id.iv_mod));
        Activity words = AppDriver.open(AppDriver.waitForStarted(script, "com.zenritec.chatui.activity.PrepareLessonWordActivity"));
        ListView list = words.findViewById(R.id.lv_preparelesson_word);
        assertTrue(list.getCount() == 2 && AppDriver.showsText(list.getAdapter().getView(1, null, list), "hour(小时)"));
        Screens.save(words, screen);
    }

    /** 单词页点“新建单词”，填英文和中文，录下音效和原音，确定后新词交回单词页 */
    static void addWord(Activity words, String key, String cnKey) throws Exception {
        AppDriver.tap(words.findViewById(R.id.ll_add));
        Intent toCreate = AppDriver.waitForStarted(words, "com.zenritec.chatui.activity.PrepareLessonCreateWordActivity");
        Activity create = AppDriver.open(toCreate);
        ((EditText) create.findViewById(R.id.edt_key)).setText(key);
        ((EditText) create.findViewById(R.id.edt_cnkey)).setText(cnKey);
        AppDriver.tap(create.findViewById(R.id.btn_addaudio));
        record(create);
        AppDriver.tap(create.findViewById(R.id.btn_addpron));
        record(create);
        Screens.save(create, "word_create");
        AppDriver.tap(create.findViewById(R.id.btn_createword));
        shadowOf(words).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
    }

    /** page 刚打开的录音页：点录音开始、再点停止，点保存；录音页的结果交回 page */
    private static void record(Activity page) throws Exception {
        Intent toRecord = AppDriver.waitForStarted(page, "com.zenritec.chatui.me.bookstack.record.VolumeRecordActivity");
        Activity recorder = AppDriver.open(toRecord);
        AppDriver.tap(recorder.findViewById(R.id.iv_record));
        AppDriver.tap(recorder.findViewById(R.id.iv_record));
        AppDriver.tap(recorder.findViewById(R.id.tv_save));
        // 模拟的录音机不写文件：测试替它写下录到的声音
        Files.write(Paths.get(shadowOf(recorder).getResultIntent().getBundleExtra("EXTRA").getString("recordLocalPath")), new byte[]{1, 2, 3});
        shadowOf(page).receiveResult(toRecord, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
    }

    @Test
    public void addsOpenQuestion() throws Exception {
        Activity qa = addScreen("问答题", "com.zenritec.chatui.activity.PrepareLessonQAActivity");
        Screens.save(qa, "question_open");
        AppDriver.tap(qa.findViewById(R.id.tv_txt));
        Intent edit = AppDriver.waitForStarted(qa, "com.zenritec.chatui.activity.PrepareLessonQASentenceActivity");
        Activity sentence = AppDriver.open(edit);
        ((EditText) sentence.findViewById(R.id.edt_activity_preparelesson_qa_sentence)).setText("钟表有几根针？");
        Screens.save(sentence, "question_sentence_blank");
        AppDriver.tap(sentence.findViewById(R.id.tv_top_right));
        shadowOf(qa).receiveResult(edit, shadowOf(sentence).getResultCode(), shadowOf(sentence).getResultIntent());
        AppDriver.tap(qa.findViewById(R.id.tv_save));
        assertTrue("答案为空时不能保存", !qa.isFinishing());
        AddMoreContentTest.sentence(qa, R.id.tv_add_answer, "com.zenritec.chatui.activity.PrepareLessonQuestionSentenceActivity", "三根");
        AddMoreContentTest.sentence(qa, R.id.tv_add_answer, "com.zenritec.chatui.activity.PrepareLessonQuestionSentenceActivity", "时针、分针和秒针");
        Screens.save(qa, "question_open_answers");
        AppDriver.tap(qa.findViewById(R.id.tv_save));
        String row = returnAndUpload(qa).get(0);
        assertTrue(row, row.contains("\"command\":403") && row.contains("钟表有几根针？") && row.contains("三根") && row.contains("时针、分针和秒针"));
    }

    @Test
    public void addsWebPage() throws Exception {
        Activity web = addScreen("网页", "com.zenritec.preparelesson.main.view.PrepareLessonWebActivity");
        ((EditText) web.findViewById(R.id.url)).setText("http://lesson.example/clock.html");
        Screens.save(web, "web_page");
        AppDriver.tap(web.findViewById(R.id.btnConfirm));
        String row = returnAndUpload(web).get(0);
        assertTrue(row, row.contains("\"command\":804") && row.contains("http://lesson.example/clock.html"));
    }

    @Test
    public void addsApp() throws Exception {
        LessonApi.addApp("认钟表游戏", "com.example.clockgame");
        Activity apps = addScreen("应用", "com.zenritec.preparelesson.main.view.PrepareLessonAppListActivity");
        View game = RelatedMaterialTest.rowOf(apps.findViewById(R.id.rv_app_list), "认钟表游戏");
        Screens.save(apps, "app_list");
        AppDriver.tap(game);
        String row = returnAndUpload(apps).get(0);
        assertTrue(row, row.contains("\"command\":803") && row.contains("com.example.clockgame"));
    }
}
