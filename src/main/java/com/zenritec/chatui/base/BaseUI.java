package com.zenritec.chatui.base;

/**
 * Loading contract: loading shows the indicator, optionally with text, and endloading hides it.
 */
public interface BaseUI {

    void loading();

    void loading(String text);

    void endloading();

}
