package com.zenritec.chatui.family;

import com.zenritec.function.register.view.RegisterActivity;

/**
 * 帮还没有注册的家人注册帐号：与注册流程相同
 */
public class HelpToRegisterActivity extends RegisterActivity {
}
