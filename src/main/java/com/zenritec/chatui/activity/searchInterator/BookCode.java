/*
 * Holds a code string as a CommonOptionPickerWindow.Param so it can travel through a picker.
 */
package com.zenritec.chatui.activity.searchInterator;

import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;

public class BookCode implements CommonOptionPickerWindow.Param{
    public String code;

    public BookCode(String code) {
        this.code = code;
    }
}
