package com.zenritec.chatui.discover;

import java.util.List;

/**
 * 标签列表。
 */
public class LabelList {
	List<TagInfo> infoList;

	public List<TagInfo> getInfoList() {
		return infoList;
	}
}
