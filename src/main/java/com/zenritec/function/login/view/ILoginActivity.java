/*
 * Base login screen: a data-binding activity implementing ILoginView, whose loginSuccess() does
 * nothing until a subclass overrides it.
 */
package com.zenritec.function.login.view;

import com.zenritec.newfeatures.IMDataBindingActivity;

public class ILoginActivity extends IMDataBindingActivity implements ILoginView {
    @Override
    public void loginSuccess() {

    }
}
