/*
 * Event that carries the uploaded file model of a newly added book.
 */
package com.zenritec.chatui.me.bookstack;

public class AddBookCallBackEvent {

    public UploadedFileModel fileModel;

    public AddBookCallBackEvent(UploadedFileModel fileModel) {
        this.fileModel = fileModel;
    }
}
