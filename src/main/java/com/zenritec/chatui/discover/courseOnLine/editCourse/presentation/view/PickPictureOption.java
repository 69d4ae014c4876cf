/*
 * Pairs a display label with an integer code for one picture-source choice.
 */
package com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view;

public class PickPictureOption {
    public String label;
    public int code;

    public PickPictureOption(String label, int constCode) {
        this.label = label;
        this.code = constCode;
    }

}
