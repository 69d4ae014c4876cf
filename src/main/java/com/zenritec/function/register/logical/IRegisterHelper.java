/*
 * Contract for the sign-up logic a registration view calls: requesting and verifying an SMS or
 * voice code, registering with a password, then storing role, age, gender and child details and
 * reading them back as display text.
 */
package com.zenritec.function.register.logical;

import com.zenritec.function.IFunction;

public interface IRegisterHelper extends IFunction {
    void getIdentifyCode(String mobile);
    void startCountDown();
    void getNewIdentifyCode(String mobile);
    void verifyIdentifyCode(String mobile,String nick,String str);
    void register_(String password);
    void getAgeRanges();
    boolean saveAge();
    void saveGender(int gender);
    void saveChildInfo();
    void saveChildInfoWithResult();
    void saveRole(int role);
    String getRole();
    String getAge();
    String getGender();
}
