package com.zenritec.function.questioncenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import com.zenritec.chatui.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubserver.QuestionApi;
import stubserver.StubServerRunner;
import stubserver.TeacherApi;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 问题中心：老师用一段录音和一张标注图片（不写文字）回答一个问题，两个文件都上传，答案里带着它们的地址，回答署老师的名字列在问题下 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionAnswerMediaTest {
    @Test
    public void questionIsAnsweredWithARecordingAndAMarkedPicture() throws Exception {
        int qid = QuestionApi.ask("小刚", "月亮为什么会变");
        Activity detail = QuestionCenterTest.detailScreen("月亮为什么会变");
        Activity answer = QuestionCenterTest.answerScreen(detail);

        // 录音：录音页交回录好的文件
        AppDriver.tap(answer.findViewById(R.id.tv_audio));
        byte[] voice = "a spoken answer".getBytes("UTF-8");
        Bundle extra = new Bundle();
        extra.putString("recordLocalPath", file(voice, ".mp3"));
        back(answer, new Intent().putExtra("EXTRA", extra));
        // 图片：选“标注图片”，画板交回画好的图片
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.tap(answer.findViewById(R.id.tv_pic));
        ListView options = AppDriver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        options.performItemClick(options.getAdapter().getView(3, null, options), 3, 3);
        byte[] picture = "a marked picture".getBytes("UTF-8");
        back(answer, new Intent().putExtra("picUrl", file(picture, ".jpg")));
        // 长按图片选“编辑”，再标注一张：新图换下旧图
        answer.findViewById(R.id.iv_pic).performLongClick();
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_look));
        options = AppDriver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        options.performItemClick(options.getAdapter().getView(3, null, options), 3, 3);
        picture = "the picture marked again".getBytes("UTF-8");
        back(answer, new Intent().putExtra("picUrl", file(picture, ".jpg")));

        Screens.save(answer, "question-answer-media");
        AppDriver.tap(answer.findViewById(R.id.iv_commit));
        AppDriver.idleUntil(answer::isFinishing, 20000);
        // 答题页交回结果，详情页重新取回问题：这条没有文字的回答列在问题下，署名是答题老师账号上存的名字
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        String teacher = TeacherApi.field(com.zenritec.chatui.QuasaraApplication.user.mobile, "name") + "老师";
        AppDriver.idleUntil(() -> AppDriver.showsText(detail.getWindow().getDecorView(), teacher), 20000);
        Screens.save(detail, "question-detail-answered");
        JsonObject script = JsonParser.parseString(QuestionApi.answerScripts(qid).get(0)).getAsJsonObject();
        assertArrayEquals(voice, uploaded(script.get("question_audio").getAsString()));
        assertEquals(1, script.getAsJsonArray("question_pic").size());
        assertArrayEquals(picture, uploaded(script.getAsJsonArray("question_pic").get(0).getAsString()));
    }

    /** 把最近要结果的页面的结果交回 */
    private static void back(Activity answer, Intent result) {
        ShadowActivity.IntentForResult asked = shadowOf(answer).getNextStartedActivityForResult();
        shadowOf(answer).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private static String file(byte[] bytes, String suffix) throws Exception {
        File f = File.createTempFile("answer", suffix);
        Files.write(f.toPath(), bytes);
        return f.getPath();
    }

    private static byte[] uploaded(String url) {
        return UploadApi.file(url.substring(url.indexOf('/', "http://".length()) + 1));
    }
}
