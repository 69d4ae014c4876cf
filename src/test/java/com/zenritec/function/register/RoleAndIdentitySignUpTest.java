package com.zenritec.function.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.register.additionalProfile.viewController.SignUpAdditionalUserProfileActivity;
import com.zenritec.function.register.view.RegisterRoleActivity;
import com.zenritec.function.registerN.viewController.SignUpPasswordFragment;
import com.zenritec.function.registerN.viewController.SignUpUserIdentityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;

/** 旧的注册流程（角色 › 年龄 › 性别 › 兴趣，或选老师）与按身份注册（SignUpUserIdentityActivity）。 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleAndIdentitySignUpTest {
    private static final String LOGIN = "com.zenritec.function.login.view.LoginActivity";

    @Test
    public void roleFlowSavesTheChildProfileAndTheTeacherRoleOnTheServer() throws Exception {
        // 登录页 › 注册 › 验证码 › 设置密码（RegisterTemp 由这几步填好），再进入没有入口的角色页
        Activity login = AppDriver.start().get();
        AppDriver.tap(login.findViewById(R.id.tv_login_register));
        Activity register = AppDriver.open(AppDriver.waitForStarted(login, "com.zenritec.function.register.view.RegisterActivity"));
        String mobile = "135" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        ((EditText) register.findViewById(R.id.edt_register_nick)).setText("小刚");
        ((EditText) register.findViewById(R.id.edt_register_mobile)).setText(mobile);
        ((CheckBox) register.findViewById(R.id.chk_register_agreeprocotol)).setChecked(true);
        AppDriver.tap(register.findViewById(R.id.btnRegister));
        enterCode(mobile);
        Activity setPwd = AppDriver.open(AppDriver.waitForStarted(register, "com.zenritec.function.register.view.RegisterSetPwdActivity"));
        ((EditText) setPwd.findViewById(R.id.edt_registersetpwd_pwd)).setText("abc1234");
        ((EditText) setPwd.findViewById(R.id.edt_registersetpwd_pwd2)).setText("abc1234");
        AppDriver.tap(setPwd.findViewById(R.id.btn_registersetpwd_complete));
        AppDriver.waitForStarted(setPwd, SignUpAdditionalUserProfileActivity.class.getName());

        // 家长 › 年龄（默认 0-3岁）› 女孩 › 兴趣
        // nothing in the app starts RegisterRoleActivity (orphan; RegisterSetPwdActivity goes on to SignUpAdditionalUserProfileActivity)
        Activity role = AppDriver.open(new Intent(setPwd, RegisterRoleActivity.class));
        Screens.save(role, "register-role");
        AppDriver.tap(role.findViewById(R.id.tv_register_role_parent));
        Activity age = AppDriver.open(AppDriver.waitForStarted(role, "com.zenritec.function.register.view.RegisterAgeActivity"));
        Screens.save(age, "register-role-age");
        AppDriver.tap(age.findViewById(R.id.btnRegisterAge));
        Activity gender = AppDriver.open(AppDriver.waitForStarted(age, "com.zenritec.function.register.view.RegisterGenderActivity"));
        AppDriver.tap(gender.findViewById(R.id.img_register_gender_girl));
        Screens.save(gender, "register-role-gender");
        AppDriver.tap(gender.findViewById(R.id.tv_register_gender_confirm));
        Activity interest = AppDriver.open(AppDriver.waitForStarted(gender, "com.zenritec.function.register.view.RegisterInterestActivity"));
        RecyclerView interests = find(interest.getWindow().getDecorView(), RecyclerView.class).get(0);
        interests.measure(0, 0);
        interests.layout(0, 0, 720, 1280);
        interests.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.save(interest, "register-role-interest");
        AppDriver.tap(interest.findViewById(R.id.tv_register_interest_confirm));
        assertEquals(mobile, AppDriver.waitForStarted(interest, LOGIN).getStringExtra("userName"));
        UserApi.User user = UserApi.byMobile(mobile);
        assertEquals("{\"sex\":\"1\",\"age\":\"0-3岁\",\"interest\":\"英语\"}",
                String.valueOf(UserApi.User.class.getField("child").get(user)));

        // 选老师：服务器按手机号查到账号并设为老师，然后回登录页
        // orphan, as above
        Activity again = AppDriver.open(new Intent(setPwd, RegisterRoleActivity.class));
        AppDriver.tap(again.findViewById(R.id.tv_register_role_keachang));
        assertEquals("abc1234", AppDriver.waitForStarted(again, LOGIN).getStringExtra("password"));
        assertEquals("teacher", user.role);
    }

    @Test
    public void signUpByIdentityVerifiesTheCodeThenRegistersWithThePassword() throws Exception {
        Activity login = AppDriver.start().get();
        // nothing in the app starts SignUpUserIdentityActivity (orphan; the login page's 注册 opens RegisterActivity)
        Activity identity = AppDriver.open(new Intent(login, SignUpUserIdentityActivity.class));
        String mobile = "134" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        ((EditText) identity.findViewById(R.id.edt_register_nick)).setText("小丽");
        ((EditText) identity.findViewById(R.id.edt_register_mobile)).setText(mobile);
        ((CheckBox) identity.findViewById(R.id.chk_register_agreeprocotol)).setChecked(true);
        identity.findViewById(R.id.loginbtn).performClick();
        enterCode(mobile);

        AppDriver.idleUntil(() -> {
            Fragment step = ((FragmentActivity) identity).getSupportFragmentManager().findFragmentByTag(SignUpPasswordFragment.Companion.getTAG());
            return step != null && step.isResumed();
        }, 20000);
        List<EditText> passwords = find(identity.findViewById(R.id.ssl_frame), EditText.class);
        passwords.get(0).setText("xyz9876");
        passwords.get(1).setText("xyz9876");
        find(identity.findViewById(R.id.ssl_frame), Button.class).get(0).performClick();
        Intent profile = AppDriver.waitForStarted(identity, SignUpAdditionalUserProfileActivity.class.getName());
        UserApi.User user = UserApi.byMobile(mobile);
        assertEquals(user.id, profile.getIntExtra("userId", -1));
        assertEquals("小丽", user.nickname);
    }

    /** 在验证码对话框里填入服务器发出的验证码并确认 */
    private static void enterCode(String mobile) {
        Dialog codeDialog = RegisterTest.shownDialogWith(R.id.verify_code);
        ((EditText) codeDialog.findViewById(R.id.verify_code)).setText(StubServer.lastCode(mobile));
        codeDialog.findViewById(R.id.button).performClick();
    }

    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }
}
