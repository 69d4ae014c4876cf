package com.zenritec.chatui.function.schedule2;

import java.util.List;

/**
 * 历史日视图中的一个小时（如"07:00"）及该小时内执行过的日程
 */
public class ShowHistoryEventModel {
	private String time;
	private List<HistorySchedule> list;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<HistorySchedule> getList() {
		return list;
	}

	public void setList(List<HistorySchedule> list) {
		this.list = list;
	}
}
