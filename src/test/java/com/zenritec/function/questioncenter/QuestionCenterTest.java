package com.zenritec.function.questioncenter;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;
import com.zenritec.function.questioncenter.view.CommitAnswerActivity;
import com.zenritec.function.questioncenter.view.QuestionCenterActivity;
import com.zenritec.function.questioncenter.view.QuestionDetailActivity;

import com.zenritec.chatui.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.QuestionApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionCenterTest {
    /** 问题中心：浏览问题，打开一个问题，老师写文字答案提交，答案到了服务器并列在问题下 */
    @Test
    public void browseReadAndAnswerAQuestion() throws Exception {
        int qid = QuestionApi.ask("小红", "为什么天空是蓝色的");
        Activity answer = answerScreen(detailScreen("为什么天空是蓝色的"));
        assertEquals(String.valueOf(qid), answer.getIntent().getStringExtra("questionId"));
        Screens.save(answer, "question-answer");
        AppDriver.tap(answer.findViewById(R.id.tv_txt));
        Intent edit = shadowOf(answer).getNextStartedActivityForResult().intent;
        shadowOf(answer).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", "因为光的散射"));
        AppDriver.tap(answer.findViewById(R.id.iv_commit));
        AppDriver.idleUntil(answer::isFinishing, 20000);
        assertEquals("因为光的散射", QuestionApi.answers(qid).get(0));
    }

    /** 从登录起（老师账号）：问题中心 › 第一个问题（等到列出 question）；返回问题详情页 */
    static Activity detailScreen(String question) throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        Activity main = AppDriver.login(mobile, "pw1234");
        // nothing in the app starts QuestionCenterActivity (orphan: no caller in src/main/java)
        Activity center = AppDriver.open(new Intent(main, QuestionCenterActivity.class));
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(center.getWindow().getDecorView(), question), 20000);
        Screens.save(center, "question-center");
        AppDriver.tap(((RecyclerView) center.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView);
        Activity detail = AppDriver.open(AppDriver.waitForStarted(center, QuestionDetailActivity.class.getName()));
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(detail.getWindow().getDecorView(), question), 20000);
        Screens.save(detail, "question-detail");
        return detail;
    }

    /** 问题详情页 › 回答；返回答题页 */
    static Activity answerScreen(Activity detail) throws Exception {
        AppDriver.tap(firstButton(detail.getWindow().getDecorView())); // “回答”按钮
        return AppDriver.open(AppDriver.waitForStarted(detail, CommitAnswerActivity.class.getName()));
    }

    private static android.view.View firstButton(android.view.View v) {
        if (v instanceof android.widget.Button) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View b = firstButton(((android.view.ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
