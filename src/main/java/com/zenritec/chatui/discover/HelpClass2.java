package com.zenritec.chatui.discover;

/**
 * 学习计划接口返回的外层：data 中为计划列表。
 */
public class HelpClass2 {
	HelpClass2_2 data;

	public HelpClass2_2 getData() {
		return data;
	}
}
