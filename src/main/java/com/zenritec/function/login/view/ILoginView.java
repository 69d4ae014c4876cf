/*
 * UI contract adding one callback for a successful login.
 */
package com.zenritec.function.login.view;

import com.zenritec.function.IUI;

public interface ILoginView extends IUI{
    void loginSuccess();
}
