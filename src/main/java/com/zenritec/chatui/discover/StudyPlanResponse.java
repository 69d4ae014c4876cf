package com.zenritec.chatui.discover;

/**
 * 学习计划接口返回的外层：data 中为计划列表。
 */
public class StudyPlanResponse {
	StudyPlanList data;

	public StudyPlanList getData() {
		return data;
	}
}
