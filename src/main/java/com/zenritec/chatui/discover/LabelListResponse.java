package com.zenritec.chatui.discover;

/**
 * 标签接口（bookApi/searchIndexLabel）返回的外层：data 中为标签列表。
 */
public class LabelListResponse {
	LabelList data;

	public LabelList getData() {
		return data;
	}
}
