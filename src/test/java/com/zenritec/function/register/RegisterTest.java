package com.zenritec.function.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.register.additionalProfile.viewController.SignUpAdditionalUserProfileActivity;
import com.zenritec.function.register.additionalProfile.viewController.SignUpUserAgeFragment;
import com.zenritec.function.register.additionalProfile.viewController.SignUpUserInterestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 注册：登录页 › 注册 › 短信验证码 › 设置密码 › 孩子资料（性别、年龄、兴趣） › 回到登录页用新账号登录 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
    @Test
    public void registerByCodeSetPasswordFillChildProfileThenLogIn() throws Exception {
        ActivityController<? extends Activity> start = AppDriver.start();
        Activity login = start.get();
        AppDriver.tap(login.findViewById(R.id.tv_login_register));
        Activity register = AppDriver.open(AppDriver.waitForStarted(login, "com.zenritec.function.register.view.RegisterActivity"));

        String mobile = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        ((EditText) register.findViewById(R.id.edt_register_nick)).setText("小明");
        ((EditText) register.findViewById(R.id.edt_register_mobile)).setText(mobile);
        ((CheckBox) register.findViewById(R.id.chk_register_agreeprocotol)).setChecked(true);
        Screens.save(register, "register");
        AppDriver.tap(register.findViewById(R.id.btnRegister));
        Dialog codeDialog = shownDialogWith(R.id.verify_code);
        ((EditText) codeDialog.findViewById(R.id.verify_code)).setText(StubServer.lastCode(mobile));
        Screens.save(codeDialog, "register-code");
        AppDriver.tap(codeDialog.findViewById(R.id.button));

        Activity setPwd = AppDriver.open(AppDriver.waitForStarted(register, "com.zenritec.function.register.view.RegisterSetPwdActivity"));
        ((EditText) setPwd.findViewById(R.id.edt_registersetpwd_pwd)).setText("abc1234");
        ((EditText) setPwd.findViewById(R.id.edt_registersetpwd_pwd2)).setText("abc1235");
        AppDriver.tap(setPwd.findViewById(R.id.btn_registersetpwd_complete));
        assertEquals("两次输入密码不一致", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        ((EditText) setPwd.findViewById(R.id.edt_registersetpwd_pwd2)).setText("abc1234");
        Screens.save(setPwd, "register-setpwd");
        AppDriver.tap(setPwd.findViewById(R.id.btn_registersetpwd_complete));
        Intent profileIntent = AppDriver.waitForStarted(setPwd, SignUpAdditionalUserProfileActivity.class.getName());
        UserApi.User user = UserApi.byMobile(mobile);
        assertEquals(user.id, profileIntent.getIntExtra("userId", -1));
        assertEquals("小明", user.nickname);

        // 孩子资料：女孩 › 6岁 › 英语、阅读
        FragmentActivity profile = Robolectric.buildActivity(SignUpAdditionalUserProfileActivity.class, profileIntent).setup().get();
        AppDriver.tap(profile.findViewById(R.id.ivGendeGirlOption));
        Screens.save(profile, "register-child-gender");
        AppDriver.tap(profile.findViewById(R.id.tvSignUpUserGenderForward));
        View age = fragment(profile, SignUpUserAgeFragment.class).getView();
        assertEquals("家长 女孩", ((TextView) age.findViewById(R.id.tvSelectedOptions)).getText().toString());
        tapItem(age.findViewById(R.id.rvAgeOptions), 3);
        Screens.save(profile, "register-child-age");
        AppDriver.tap(age.findViewById(R.id.btnNext));
        View interest = fragment(profile, SignUpUserInterestFragment.class).getView();
        assertEquals("家长 女孩 6岁", ((TextView) interest.findViewById(R.id.tvSelectedOptions)).getText().toString());
        tapItem(interest.findViewById(R.id.rvInterestOptions), 0);
        tapItem(interest.findViewById(R.id.rvInterestOptions), 2);
        Screens.save(profile, "register-child-interest");
        AppDriver.tap(interest.findViewById(R.id.btnNext));
        AppDriver.idleUntil(profile::isFinishing, 20000);
        // child 是服务器自己的 gson 对象（另一个类加载器），按文本比较
        assertEquals("{\"sex\":\"0\",\"age\":\"6岁\",\"interest\":\"英语,阅读\"}",
                String.valueOf(UserApi.User.class.getField("child").get(user)));

        // 资料页关闭后回到登录页，以注册的账号登录
        shadowOf(setPwd).receiveResult(profileIntent, Activity.RESULT_OK, null);
        Intent back = startedWith(setPwd, "userName");
        assertEquals(mobile, back.getStringExtra("userName"));
        start.newIntent(back);
        assertTrue(AppDriver.waitForStarted(login, "com.zenritec.chatui.activity.MainActivity") != null);
    }

    @Test
    public void takenMobileAndWrongCodeRefusedVoiceCodeAccepted() throws Exception {
        Activity login = AppDriver.start().get();
        AppDriver.tap(login.findViewById(R.id.tv_login_register));
        Activity register = AppDriver.open(AppDriver.waitForStarted(login, "com.zenritec.function.register.view.RegisterActivity"));
        EditText mobileField = register.findViewById(R.id.edt_register_mobile);
        ((EditText) register.findViewById(R.id.edt_register_nick)).setText("小红");
        ((CheckBox) register.findViewById(R.id.chk_register_agreeprocotol)).setChecked(true);

        // 已注册的手机号：服务器的 msg 以提示框显示
        mobileField.setText(AppDriver.newAccount("abc1234"));
        AppDriver.tap(register.findViewById(R.id.btnRegister));
        waitForTip("该手机号已注册");

        String mobile = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        mobileField.setText(mobile);
        AppDriver.tap(register.findViewById(R.id.btnRegister));
        Dialog codeDialog = shownDialogWith(R.id.verify_code);
        EditText codeField = codeDialog.findViewById(R.id.verify_code);
        String smsCode = StubServer.lastCode(mobile);
        codeField.setText(String.format("%06d", (Integer.parseInt(smsCode) + 1) % 1000000));
        AppDriver.tap(codeDialog.findViewById(R.id.button));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null && "验证码不正确".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString()), 20000);

        // 语音验证码：重新发送后只认新发出的验证码
        AppDriver.tap(codeDialog.findViewById(R.id.verifyText));
        waitForTip("验证码以电话的形式通知，请注意接听");
        String voiceCode = StubServer.lastCode(mobile);
        assertNotEquals(smsCode, voiceCode);
        codeField.setText(voiceCode);
        AppDriver.tap(codeDialog.findViewById(R.id.button));
        assertTrue(AppDriver.waitForStarted(register, "com.zenritec.function.register.view.RegisterSetPwdActivity") != null);
    }

    private static void waitForTip(String text) {
        AppDriver.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tip = d.findViewById(R.id.tv_tip);
                if (d.isShowing() && tip != null && text.equals(tip.getText().toString())) return true;
            }
            return false;
        }, 20000);
    }

    /** 等到启动了带有该 extra 的登录页（资料页未登录时 BaseIMAppCompatActivity 另会以 logout 启动登录页） */
    private static Intent startedWith(Activity from, String extra) {
        Intent[] found = new Intent[1];
        AppDriver.idleUntil(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) if (i.hasExtra(extra)) found[0] = i;
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** 等到含有该 id 的对话框显示出来 */
    public static Dialog shownDialogWith(int id) {
        Dialog[] found = new Dialog[1];
        AppDriver.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        AppDriver.idleUntil(() -> find(activity, type) != null && find(activity, type).getView() != null, 5000);
        return find(activity, type);
    }

    private static Fragment find(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private static void tapItem(RecyclerView list, int position) {
        AppDriver.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            return list.findViewHolderForAdapterPosition(position) != null;
        }, 5000);
        AppDriver.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
