package com.zenritec.chatui.me;

import java.util.List;

/**
 * 学习记录中的一节课：日期、是否已下课，及其中要显示的各条记录
 */
public class ItemClassInfo {
	private String createTime;
	private boolean over;
	private List<ConversationInfo> list;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

	public List<ConversationInfo> getList() {
		return list;
	}

	public void setList(List<ConversationInfo> list) {
		this.list = list;
	}
}
