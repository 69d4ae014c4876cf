/*
 * Declares a login entry point that takes a user name and a password.
 */
package com.zenritec.function.login.logical;

import com.zenritec.function.IFunction;

public interface ILoginHelper extends IFunction {
    void login(String userName, String password);
}
