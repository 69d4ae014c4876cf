package com.zenritec.chatui.function.schedule;

/**
 * 自定义重复的一天（星期一…星期天）及是否选中
 */
public class CustomDate {
	private boolean select;
	private String name;

	public CustomDate(boolean select, String name) {
		this.select = select;
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getName() {
		return name;
	}
}
