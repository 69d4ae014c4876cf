package com.zenritec.chatui.model;

import java.util.List;

/**
 * 删除机器人文件的请求（res_delete: 后的JSON）：目录及要删除的文件id
 */
public class FileDelModel {
	private String catalog;
	private List<String> files;

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}
}
