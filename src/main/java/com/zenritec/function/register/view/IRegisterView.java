/*
 * Results a registration screen is told about: code countdown, code send and check outcomes,
 * account creation, age choices and interest saving. Both activities shown implement all six and
 * leave the ones their step does not use empty.
 */
package com.zenritec.function.register.view;

import com.zenritec.function.IUI;
import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;

public interface IRegisterView extends IUI {

    /**
     * 显示获取验证码倒计时
     *
     * @param value 剩余秒数，为0时可重新获取验证码
     */
    void showCountDown(int value);

    /**
     * 显示获取手机验证码的信息
     *
     * @param isGetIdentifyCodeSuccess true验证码发送成功，false提示帐号已注册，请先登录
     */
    void showGetIdentifyCodeTip(boolean isGetIdentifyCodeSuccess);

    /**
     * 显示验证码校验的结果
     *
     * @param isVerifyIdentifyCodeSuccess true—手机号、验证码验证过，false—验证码验证错误
     */
    void showVerifyIdentifyCodeTip(boolean isVerifyIdentifyCodeSuccess);

    /**
     * 显示注册帐号的信息
     *
     * @param bRegisterSuccess 注册成功？
     * @param userId           返回给客户端的后台帐号ID
     */
    void showRegisterTip(boolean bRegisterSuccess, int userId);

    /**
     * Hands over an adapter of age choices that is ready to attach to a list.
     */
    void showAgeRanges(DataBindingRecycleAdapter<RegisterAgeModel> registerAgeModelDataBindingRecycleAdapter);

    void showSaveInterestResult(boolean bSuccess);
}
