package com.zenritec.chatui.model;

import java.util.List;

/**
 * 资源目录：目录名、目录id及其中的文件（机器人 res_catalog_result 返回）
 */
public class ResourceCatalogModel {
	private int id;
	private String catalog;
	private List<ResourceFileModel> fileList;

	public void setId(int id) {
		this.id = id;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public List<ResourceFileModel> getFileList() {
		return fileList;
	}
}
