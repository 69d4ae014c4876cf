/*
 * UI contract for showing loading indicators with or without cancel, tip dialogs with an action
 * listener, ending loading, and reporting request failures.
 */
package com.zenritec.function;

import com.zenritec.chatui.view.TipDialog;

public interface IUI {
    void loading();
    void loading(String content);
    void loadingNoCancel(String content);
    void tip(String title, String content, TipDialog.onActionClickListener listener);
    void tip(String title, String content, String action, TipDialog.onActionClickListener listener);
    void endloading();
    void showRequestFail(Throwable throwable);
}
