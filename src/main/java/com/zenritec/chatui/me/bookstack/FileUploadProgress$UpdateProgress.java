/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.zenritec.chatui.me.bookstack;

public interface FileUploadProgress$UpdateProgress {
}
