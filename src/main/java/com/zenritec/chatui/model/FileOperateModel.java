/*
 * Bean pairing a catalog name with a list of resource files. The setter stores the list reference
 * it is given and the getter returns that same reference, so changes through either side are
 * shared.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class FileOperateModel {
	private String catalog;
	private List<ResourceFileModel> fileList;
	public String getCatalog() {
		return catalog;
	}
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
	public List<ResourceFileModel> getFileList() {
		return fileList;
	}
	public void setFileList(List<ResourceFileModel> fileList) {
		this.fileList = fileList;
	}
}
