/*
 * Declares the password-recovery steps a view can ask for: SMS or phone-call codes, checking a
 * code, resetting the password and a countdown.
 */
package com.zenritec.function.passwordretrieved.logical;

import com.zenritec.function.IFunction;

public interface IPasswordRetrievedHelper extends IFunction {
    void getVerifyCode(String mobile);
    void getCallVerifyCode(String mobile);
    void modifyPassword(String mobile,String password,String captcha);
    void verifyCode(String mobile, String code);
    void startCountDown(int second);
}
