package com.zenritec.chatui.discover;

/**
 * 标签接口（bookApi/searchIndexLabel）返回的外层：data 中为标签列表。
 */
public class HelpClass1 {
	HelpClass1_1 data;

	public HelpClass1_1 getData() {
		return data;
	}
}
