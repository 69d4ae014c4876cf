/*
 * Public holder for a file name, image URL and id; the constructor leaves id null.
 */
package com.zenritec.chatui.me.bookstack;

public class UploadedFileModel {
	public String fileName;
	public String imageUrl;
	public String id;
	public UploadedFileModel(String fileName, String imageUrl) {
		super();
		this.fileName = fileName;
		this.imageUrl = imageUrl;
	}

}
