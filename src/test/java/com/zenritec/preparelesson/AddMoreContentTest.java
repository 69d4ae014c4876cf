package com.zenritec.preparelesson;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.LessonApi;
import stubserver.MaterialApi;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 脚本编辑页的其余添加页（商品、表情、学生打卡、填空题、文档、语音应答、配音）：从启动进入脚本页，加一项，脚本里多一行，上传后在服务器上 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddMoreContentTest {
    private int classId;
    private Activity script;
    private Intent started;

    /** 老师（课堂未先建好时新建一个）打开一个空课堂的脚本，点“+”选 type，返回打开的添加页 */
    private Activity addScreen(String mobile, String type, String screen) throws Exception {
        if (classId == 0) classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "添加内容", 0);
        script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null, 20000);
        LessonScriptTest.addAtEnd(script, type);
        started = AppDriver.waitForStarted(script, screen);
        return AppDriver.open(started);
    }

    /** 添加页关闭后把结果交回脚本页，上传脚本，返回服务器上唯一的那行 */
    private String returnAndUpload(Activity added) {
        AppDriver.idleUntil(added::isFinishing, 10000);
        shadowOf(script).receiveResult(started, shadowOf(added).getResultCode(), shadowOf(added).getResultIntent());
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        AppDriver.tap(script.findViewById(R.id.btn_push));
        AppDriver.idleUntil(script::isFinishing, 20000); // 上传成功后脚本页自己关闭
        return LessonApi.scriptContents(classId).get(0);
    }

    @Test
    public void addsGoodsWithDiscount() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.addGoods(LessonApi.makeTeacher(mobile), "钟表教具", "20");
        Activity goods = addScreen(mobile, "商品", "com.zenritec.preparelesson.main.view.PrepareLessonGoodsActivity");
        RelatedMaterialTest.rowOf(goods.findViewById(R.id.rv), "钟表教具").performClick();
        Screens.save(goods, "goods");
        AppDriver.tap(goods.findViewById(R.id.prepare_lesson_good_sure));
        PopupWindow discount = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView choices = discount.getContentView().findViewById(R.id.pop_choose_gv);
        choices.performItemClick(null, 4, 4);
        assertTrue(!discount.getContentView().findViewById(R.id.chkbox_choose).isShown()   // 编辑页时长的重复播放、确定不显示
                && !discount.getContentView().findViewById(R.id.btn_choose_sure).isShown());
        Screens.save(discount, "goods_discount");
        AppDriver.tap(discount.getContentView().findViewById(R.id.pop_cancel));
        String row = returnAndUpload(goods);
        assertTrue(row, row.contains("\"command\":902") && row.contains("钟表教具") && row.contains("\"percent\":30"));
    }

    @Test
    public void addsExpression() throws Exception {
        LessonApi.addExpression("开心", "smile");
        LessonApi.addExpression("惊讶", "wow");
        Activity expression = addScreen(AppDriver.newAccount("pw1234"), "表情", "com.zenritec.chatui.activity.PrepareLessonExpressionActivity");
        RecyclerView list = expression.findViewById(R.id.rv_contents);
        View happy = RelatedMaterialTest.rowOf(list, "开心");
        RelatedMaterialTest.rowOf(list, "惊讶");
        AppDriver.tap(happy.findViewById(R.id.add));   // 播放次数 1 → 3 → 2
        AppDriver.tap(happy.findViewById(R.id.add));
        AppDriver.tap(happy.findViewById(R.id.iv_reduct));
        Screens.save(expression, "expression_picker");
        AppDriver.tap(happy);
        String row = returnAndUpload(expression);
        assertTrue(row, row.contains("\"command\":232") && row.contains("开心") && row.contains("\"tryAgain\":2"));
    }

    /** 学生打卡：写要求，加视频 › 视频库里选课堂关联的视频 */
    @Test
    public void addsStudentPunch() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        MaterialApi.relate(classId, MaterialApi.addFile(UserApi.byMobile(mobile).id, 0, 0, "钟表动画.mp4", "video/mp4", "http://file.example/clock.mp4"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity punch = addScreen(mobile, "学生打卡", "com.zenritec.chatui.activity.LessonCommandStudentPunchActivity");
        Screens.save(punch, "student_punch");
        ((EditText) punch.findViewById(R.id.edt_prepare_question_txt)).setText("拍下家里的钟表");
        Intent[] toNav = new Intent[1];
        Activity nav = AddMediaContentTest.options(punch, R.id.addVideoNav, "com.zenritec.function.addLessonMediFileOption.PrepareLessonAddVideoOptionNavActivity", toNav);
        AppDriver.tap(nav.findViewById(R.id.tvVideoRepository));
        Intent toVideos = AppDriver.waitForStarted(nav, "com.zenritec.chatui.activity.PrepareLessonVVideoActivity");
        Activity videos = AppDriver.open(toVideos);
        GridView grid = videos.findViewById(R.id.w_a_que_gridview);
        LessonScriptTest.idleUntil(() -> grid.getChildCount() == 1, 10000);
        Screens.save(videos, "video_repository");
        AppDriver.tap(grid.getChildAt(0));
        shadowOf(nav).receiveResult(toVideos, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        shadowOf(punch).receiveResult(toNav[0], shadowOf(nav).getResultCode(), shadowOf(nav).getResultIntent());
        AppDriver.idleUntil(() -> punch.findViewById(R.id.video).isShown(), 10000);
        AppDriver.tap(punch.findViewById(R.id.cvConfirm));
        String row = returnAndUpload(punch);
        assertTrue(row, row.contains("\"command\":805") && row.contains("拍下家里的钟表") && row.contains("http://file.example/clock.mp4"));
    }

    @Test
    public void addsFillInTheBlank() throws Exception {
        Activity blank = addScreen(AppDriver.newAccount("pw1234"), "填空题", "com.zenritec.chatui.activity.PrepareLessonTianKongtiActivity");
        sentence(blank, R.id.tv_txt, "com.zenritec.chatui.activity.PrepareLessonQASentenceActivity", "钟表上最短的是___针");
        Screens.save(blank, "fill_blanks");
        AppDriver.tap(blank.findViewById(R.id.tv_save));
        assertTrue("没有答案时不能保存", !blank.isFinishing());
        sentence(blank, R.id.tv_add, "com.zenritec.chatui.activity.PrepareLessonQuestionSentenceActivity", "时");
        AppDriver.tap(blank.findViewById(R.id.tv_save));
        String row = returnAndUpload(blank);
        assertTrue(row, row.contains("\"command\":402") && row.contains("钟表上最短的是___针") && row.contains("\"时\""));
    }

    @Test
    public void fillInTheBlankReturnsCaseSensitivity() throws Exception {
        Activity blank = addScreen(AppDriver.newAccount("pw1234"), "填空题", "com.zenritec.chatui.activity.PrepareLessonTianKongtiActivity");
        sentence(blank, R.id.tv_txt, "com.zenritec.chatui.activity.PrepareLessonQASentenceActivity", "Apple 的首字母是___");
        sentence(blank, R.id.tv_add, "com.zenritec.chatui.activity.PrepareLessonQuestionSentenceActivity", "A");
        AppDriver.tap(blank.findViewById(R.id.isdx)); // 勾上“区分大小写”
        AppDriver.tap(blank.findViewById(R.id.tv_save));
        assertEquals(false, shadowOf(blank).getResultIntent().getBooleanExtra("ignoreCase", true));
    }

    /** 点 button 打开输入句子的页面，填 text 确定，结果交回 screen */
    static void sentence(Activity screen, int button, String editor, String text) throws Exception {
        AppDriver.tap(screen.findViewById(button));
        Intent edit = AppDriver.waitForStarted(screen, editor);
        Activity sentence = AppDriver.open(edit);
        ((EditText) sentence.findViewById(R.id.edt_activity_preparelesson_qa_sentence)).setText(text);
        AppDriver.tap(sentence.findViewById(R.id.tv_top_right));
        shadowOf(screen).receiveResult(edit, shadowOf(sentence).getResultCode(), shadowOf(sentence).getResultIntent());
    }

    @Test
    public void addsDocumentOfRelatedMaterials() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        int memberId = UserApi.byMobile(mobile).id;
        MaterialApi.relate(classId, MaterialApi.addFile(memberId, 0, 0, "钟表.png", "image/png", "http://file.example/clock.png"));
        MaterialApi.relate(classId, MaterialApi.addFile(memberId, 0, 0, "钟表课件.ppt", "application/vnd.ms-powerpoint", "http://file.example/clock.ppt"));
        Activity docs = addScreen(mobile, "文档", "com.zenritec.preparelesson.main.view.PrepareLessonDocumentListActivity");
        RecyclerView list = docs.findViewById(R.id.rvDocuments);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        Screens.save(docs, "documents");
        RelatedMaterialTest.rowOf(list, "钟表课件.ppt").performClick();
        String row = returnAndUpload(docs);
        assertTrue(row, row.contains("\"command\":241") && row.contains("http://file.example/clock.ppt"));
    }

    @Test
    public void addsVoiceResponse() throws Exception {
        Activity voice = addScreen(AppDriver.newAccount("pw1234"), "语音应答", "com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity");
        Screens.save(voice, "voice_response");
        AppDriver.tap(voice.findViewById(R.id.btnSave));
        assertTrue("句子为空时不能保存", !voice.isFinishing());
        ((EditText) voice.findViewById(R.id.edt_sentence)).setText("It is three o'clock");
        AppDriver.tap(voice.findViewById(R.id.btnSave));
        String row = returnAndUpload(voice);
        assertTrue(row, row.contains("\"command\":207") && row.contains("\"content\":\"It is three o'clock.\"") && row.contains("\"needMatch\":true"));
    }

    /** 语音应答行选句子：上一行听的音频已不在课堂素材里时，改列课堂里的音频 */
    @Test
    public void voiceResponsePicksSentencesWhenHeardAudioIsGone() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        int memberId = UserApi.byMobile(mobile).id;
        int song = MaterialApi.addFile(memberId, 0, 0, "钟表儿歌.mp3", "audio/mpeg", "http://file.example/clock.mp3");
        MaterialApi.addSentences(song, 3, "Tick tock.", "What time is it?");
        MaterialApi.relate(classId, song);
        int gone = MaterialApi.addFile(memberId, 0, 0, "旧儿歌.mp3", "audio/mpeg", "http://file.example/old.mp3");
        LessonApi.addScript(classId, 202, "[{\"command\":202,\"name\":\"听原文音频(共1句)\",\"resId\":\"" + gone + "\",\"content\":\"1\"},"
                + "{\"command\":207,\"name\":\"语音回复\",\"content\":\"Hi.\"}]");
        script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        ListView cmds = LessonScriptTest.row(rv, 0).findViewById(R.id.lv);
        AppDriver.tap(cmds.getChildAt(1).findViewById(R.id.iv_mod));
        Activity voice = AppDriver.open(AppDriver.waitForStarted(script, "com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity"));
        AppDriver.tap(voice.findViewById(R.id.btnPic));
        Activity picked = AppDriver.open(AppDriver.waitForStarted(voice, "com.zenritec.preparelesson.main.view.PrepareLessonResponsePickedActivity"));
        RecyclerView sentences = picked.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> sentences.getAdapter() != null && sentences.getAdapter().getItemCount() == 2, 10000);
    }

    @Test
    public void addsDubbingOfRelatedAudio() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        MaterialApi.relate(classId, MaterialApi.addFile(UserApi.byMobile(mobile).id, 0, 0, "钟表儿歌.mp3", "audio/mpeg", "http://file.example/clock.mp3"));
        Activity dubbing = addScreen(mobile, "配音", "com.zenritec.chatui.activity.PrepareLessonDubbingActivity");
        Screens.save(dubbing, "dubbing");
        // 音频名：弹出可选的音频，点当前这条只是关上
        AppDriver.tap(dubbing.findViewById(R.id.tv_audiotitle));
        PopupWindow audios = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(audios, "dubbing-audio-picker");
        ListView audioRows = audios.getContentView().findViewById(R.id.lv_playaudio);
        assertTrue(AppDriver.showsText(audioRows.getChildAt(0), "钟表儿歌.mp3"));
        AppDriver.tap(audioRows.getChildAt(0));
        assertTrue(!audios.isShowing());
        AppDriver.tap(dubbing.findViewById(R.id.tv_recover));
        String row = returnAndUpload(dubbing);
        assertTrue(row, row.contains("\"command\":302") && row.contains("钟表儿歌.mp3"));
    }

    /** 配音页点“全选”：每一句都播放、都跟读 */
    @Test
    public void dubbingChooseAllPicksEverySentence() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        int song = MaterialApi.addFile(UserApi.byMobile(mobile).id, 0, 0, "钟表儿歌.mp3", "audio/mpeg", "http://file.example/clock.mp3");
        MaterialApi.addSentences(song, 3, "Tick tock.", "What time is it?");
        MaterialApi.relate(classId, song);
        Activity dubbing = addScreen(mobile, "配音", "com.zenritec.chatui.activity.PrepareLessonDubbingActivity");
        ListView sentences = dubbing.findViewById(R.id.lv_);
        AppDriver.idleUntil(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 2, 10000);
        AppDriver.tap(dubbing.findViewById(R.id.chk_chooseall));
        AppDriver.tap(dubbing.findViewById(R.id.tv_recover));
        String row = returnAndUpload(dubbing);
        assertTrue(row, row.contains("\"playIndex\":[1,2]") && row.contains("\"readIndex\":[1,2]"));
    }

    @Test
    public void addsPlayAudioOfRelatedMaterial() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        int song = MaterialApi.addFile(UserApi.byMobile(mobile).id, 0, 0, "钟表儿歌.mp3", "audio/mpeg", "http://file.example/clock.mp3");
        MaterialApi.addSentences(song, 3, "Tick tock.", "What time is it?");
        MaterialApi.relate(classId, song);
        Activity play = addScreen(mobile, "播放音频", "com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00");
        android.widget.ListView sentences = play.findViewById(R.id.lv_);
        AppDriver.idleUntil(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 2, 10000);
        Screens.save(play, "play_audio");
        AppDriver.tap(play.findViewById(R.id.chooseall));
        AppDriver.tap(play.findViewById(R.id.tv_ok));
        String row = returnAndUpload(play);
        assertTrue(row, row.contains("\"command\":202") && row.contains("钟表儿歌.mp3") && row.contains("1,2"));
    }

    /** 单词：脚本里一行单词指令，点它的编辑打开单词页；没有单词时不能保存，“新建单词”打开单词编辑页 */
    @Test
    public void wordRowOpensWordListAndEditor() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        LessonApi.addScript(classId, 105, "[{\"command\":105,\"name\":\"单词\",\"wordList\":[]}]");
        script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        android.widget.ListView cmds = LessonScriptTest.row(rv, 0).findViewById(R.id.lv);
        AppDriver.tap(cmds.getChildAt(0).findViewById(R.id.iv_mod));
        Activity words = AppDriver.open(AppDriver.waitForStarted(script, "com.zenritec.chatui.activity.PrepareLessonWordActivity"));
        Screens.save(words, "word_list");
        AppDriver.tap(words.findViewById(R.id.ll_save));
        assertTrue("没有单词时不能保存", !words.isFinishing());
        AppDriver.tap(words.findViewById(R.id.ll_add));
        Activity editor = AppDriver.open(AppDriver.waitForStarted(words, "com.zenritec.chatui.activity.PrepareLessonCreateWordActivity"));
        Screens.save(editor, "word_editor");
        AppDriver.tap(editor.findViewById(R.id.btn_title_left));
        assertTrue(editor.isFinishing());
    }

    /** 单词一行点修改，删掉一个词后保存，再上传：服务器上这一行只剩另一个词 */
    @Test
    public void wordRowSavesEditedWords() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "认识钟表", 0);
        String word = "{\"key\":\"%s\",\"cnKey\":\"%s\",\"audioPath\":\"http://media.example/w.mp3\",\"pronouncePath\":\"http://media.example/w.mp3\"}";
        LessonApi.addScript(classId, 105, "[{\"command\":105,\"name\":\"单词\",\"ext\":{\"wordList\":["
                + String.format(word, "clock", "钟表") + "," + String.format(word, "hour", "小时") + "]}}]");
        script = LessonScriptTest.openScript(mobile);
        RecyclerView rv = script.findViewById(R.id.prepare_lesson_main_list);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        ListView cmds = LessonScriptTest.row(rv, 0).findViewById(R.id.lv);
        LessonScriptTest.idleUntil(() -> cmds.getChildCount() == 1, 10000);
        AppDriver.tap(cmds.getChildAt(0).findViewById(R.id.iv_mod));
        started = AppDriver.waitForStarted(script, "com.zenritec.chatui.activity.PrepareLessonWordActivity");
        Activity words = AppDriver.open(started);
        ListView list = words.findViewById(R.id.lv_preparelesson_word);
        LessonScriptTest.idleUntil(() -> list.getChildCount() == 2, 10000);
        AppDriver.tap(list.getChildAt(1).findViewById(R.id.tv_del));
        AppDriver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));   // 是否确定删除：确定
        AppDriver.tap(words.findViewById(R.id.ll_save));
        String row = returnAndUpload(words);
        assertTrue(row, row.contains("\"key\":\"clock\"") && !row.contains("hour"));
    }

    @Test
    public void addsRecordedAudio() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialApi.addTip("老师读钟表");
        Activity record = addScreen(AppDriver.newAccount("pw1234"), "录音", "com.zenritec.chatui.activity.PrepareLessonRecordActivity");
        Screens.save(record, "record_audio");
        AppDriver.tap(record.findViewById(R.id.iv_record));
        AppDriver.tap(record.findViewById(R.id.iv_record));
        // 回放：播放条弹出，点播放/暂停，返回键关掉它
        AppDriver.tap(record.findViewById(R.id.rl_play));
        PopupWindow playback = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(playback, "record_playback");
        AppDriver.tap(playback.getContentView().findViewById(R.id.iv_control));
        playback.getContentView().getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        playback.getContentView().getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(!playback.isShowing());
        // 命名提示（服务器上的提示文件）：选一条作为名字
        AppDriver.tap(record.findViewById(R.id.tv_preparelesson_return));
        ListView tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        LessonScriptTest.idleUntil(() -> tips.getAdapter() != null && tips.getChildCount() > 0, 10000);
        Screens.save(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "record_tips");
        AppDriver.tap(tips.getChildAt(0));
        assertEquals("老师读钟表", ((EditText) record.findViewById(R.id.edt_name)).getText().toString());
        AppDriver.tap(record.findViewById(R.id.tv_save));
        // 模拟的录音机不写文件：测试替麦克风写下录到的声音
        java.nio.file.Files.write(java.nio.file.Paths.get(shadowOf(record).getResultIntent().getBundleExtra("EXTRA").getString("recordLocalPath")), new byte[]{1, 2, 3, 4});
        String row = returnAndUpload(record);
        assertTrue(row, row.contains("\"command\":201") && row.contains("老师读钟表") && !row.contains("QuasaraPalRecord"));
    }
}
