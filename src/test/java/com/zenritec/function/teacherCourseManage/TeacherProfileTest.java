package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.TeacherApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teacher profile: [Me] › 个人信息 › 老师资料, change the name and the gender. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherProfileTest {
    @Test
    public void nameAndGenderAreSavedAndShown() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        Activity profile = teacherProfile(mobile);
        TextView name = profile.findViewById(R.id.tv_teacherName);
        String oldName = TeacherApi.field(mobile, "name");
        AppDriver.idleUntil(() -> oldName.contentEquals(name.getText()), 10000);
        Screens.save(profile, "teacher-profile");

        AppDriver.tap(profile.findViewById(R.id.rl_teacherName));
        Intent toName = AppDriver.waitForStarted(profile,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherNameActivity");
        Activity editName = AppDriver.open(toName);
        ((EditText) editName.findViewById(R.id.et_name)).setText("王老师");
        Screens.save(editName, "teacher-name");
        AppDriver.tap(editName.findViewById(R.id.labelAtRight));   // 保存
        AppDriver.idleUntil(editName::isFinishing, 10000);
        assertEquals("王老师", TeacherApi.field(mobile, "name"));
        shadowOf(profile).receiveResult(toName, shadowOf(editName).getResultCode(), shadowOf(editName).getResultIntent());
        assertEquals("王老师", name.getText().toString());

        AppDriver.tap(profile.findViewById(R.id.rl_teacherGender));
        Intent toGender = AppDriver.waitForStarted(profile,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.EditTeacherGenderActivity");
        Activity editGender = AppDriver.open(toGender);
        Screens.save(editGender, "teacher-gender");
        AppDriver.tap(editGender.findViewById(R.id.rb_gender_female));   // 女
        AppDriver.tap(editGender.findViewById(R.id.labelAtRight));
        AppDriver.idleUntil(editGender::isFinishing, 10000);
        assertEquals("女", TeacherApi.field(mobile, "sex"));
        shadowOf(profile).receiveResult(toGender, shadowOf(editGender).getResultCode(), shadowOf(editGender).getResultIntent());
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_gender)).getText().toString());
    }

    /** 从登录起：我的 › 个人信息 › 老师资料 */
    static Activity teacherProfile(String mobile) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_mine).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_userinfo) != null, 5000);
        main.findViewById(R.id.me_userinfo).performClick();
        Activity info = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.me.UserInfoActivity"));
        info.findViewById(R.id.view_me_teacher_profile).performClick();
        return AppDriver.open(AppDriver.waitForStarted(info,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.TeacherProfileActivity"));
    }
}
