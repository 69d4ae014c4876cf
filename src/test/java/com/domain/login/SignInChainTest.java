package com.domain.login;

import com.data.network.api.register.CaptchaApi;
import com.data.network.api.register.RegisterFDApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.LoginStatusModel;
import com.data.network.model.RegisterFDResultModel;
import com.data.network.model.RobotsInfoModel;
import com.data.network.model.UserInfoModel;
import com.zenritec.chatui.pay.wxpay.MD5;
import com.zenritec.newfeatures.tools.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LoginHelper3 的登录链（LoginFDUnit › GrabUserInfoUnit › GetRobotsInfoUnit）经 RetrofitHelper 访问服务器，账号由 RegisterFDApi 注册 */
@RunWith(StubServerRunner.class)
public class SignInChainTest {
    @Test
    public void registeredAccountSignsInThroughTheChainAndWrongPasswordIsRefused() {
        String mobile = "135" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        String pwd = md5("abc1234");
        RegisterFDApi registerApi = RetrofitHelper.getClient().create(RegisterFDApi.class);
        assertEquals(200, (int) RetrofitHelper.getClient().create(CaptchaApi.class).get(mobile).blockingFirst().getCode());
        String code = StubServer.lastCode(mobile);
        // 只认服务器发出的验证码
        String other = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        assertEquals(400, (int) registerApi.register(mobile, pwd, other, "小明").blockingFirst().getCode());
        RegisterFDResultModel registered = registerApi.register(mobile, pwd, code, "小明").blockingFirst();
        assertEquals(200, (int) registered.getCode());
        int memberId = registered.getData().getMemberId();

        String ver = ConfigHelper.getVersionName();
        LoginStatusModel login = new LoginFDUnit().set(mobile, pwd, ver).doObservable().blockingFirst();
        assertEquals(200, login.code);
        assertEquals(memberId, login.memberId);
        assertFalse(login.access_token.isEmpty());
        UserInfoModel user = new GrabUserInfoUnit().set(login.access_token).doObservable().blockingFirst();
        assertEquals(200, user.code);
        assertEquals(memberId, user.data.info.id);
        assertEquals(mobile, user.data.info.mobile);
        assertEquals("小明", user.data.info.nickname);
        RobotsInfoModel robots = new GetRobotsInfoUnit().set(mobile).doObservable().blockingFirst();
        assertTrue(robots.data.isEmpty());

        // 密码错误：code 不是 200，msg 即 LoginHelper3 提示的文字，没有 token
        LoginStatusModel refused = new LoginFDUnit().set(mobile, md5("abc12345"), ver).doObservable().blockingFirst();
        assertNotEquals(200, refused.code);
        assertEquals("密码错误", refused.msg);
        assertNull(refused.access_token);
        // 伪造的 token 取不到用户信息
        assertNotEquals(200, new GrabUserInfoUnit().set("x" + login.access_token).doObservable().blockingFirst().code);
    }

    private static String md5(String s) {
        return MD5.getMessageDigest(s.getBytes()).toUpperCase();
    }
}
