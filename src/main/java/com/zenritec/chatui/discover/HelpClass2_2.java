package com.zenritec.chatui.discover;

import java.util.List;

/**
 * 学习计划列表。
 */
public class HelpClass2_2 {
	List<HelpClass2_2_1> infoList;

	public List<HelpClass2_2_1> getInfoList() {
		return infoList;
	}
}
