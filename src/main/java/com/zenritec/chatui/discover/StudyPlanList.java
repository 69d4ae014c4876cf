package com.zenritec.chatui.discover;

import java.util.List;

/**
 * 学习计划列表。
 */
public class StudyPlanList {
	List<StudyPlanInfo> infoList;

	public List<StudyPlanInfo> getInfoList() {
		return infoList;
	}
}
