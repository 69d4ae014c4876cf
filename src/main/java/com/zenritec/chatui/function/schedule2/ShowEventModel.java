package com.zenritec.chatui.function.schedule2;

import java.util.List;

/**
 * 日视图中的一个小时（如"07:00"）及该小时内的日程
 */
public class ShowEventModel {
	private String time;
	private List<ScheduleInfo> list;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ScheduleInfo> getList() {
		return list;
	}

	public void setList(List<ScheduleInfo> list) {
		this.list = list;
	}
}
