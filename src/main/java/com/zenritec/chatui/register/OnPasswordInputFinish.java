package com.zenritec.chatui.register;

/**
 * Callback fired once password entry is complete, with the entered text.
 */
public interface OnPasswordInputFinish {

    /**
     * 输入完成
     * @param password 输入的密码
     */
    void inputFinish(String password);

}
