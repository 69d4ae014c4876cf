/*
 * Serializable entry in a course plan that links main, child and period course ids with a sort
 * order and a summary.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class ObtainedCoursePlanInfoModel implements Serializable {
	public int planInfoId;
	public int mainCourseId;//一级分类课程id
	public int childCourseId;// 二级分类课程id
	public int periodCourseId;//三级分类课程id(课时)
	public int planId;
	public int sort;
	public String summary;

	/**
	 * The parameters productId, courseId and periodId go into mainCourseId, childCourseId and
	 * periodCourseId. planInfoId and planId stay 0.
	 */
	public ObtainedCoursePlanInfoModel(int productId, int courseId,
			int periodId, int sort, String summary) {
		
		this.mainCourseId = productId;
		this.childCourseId = courseId;
		this.periodCourseId = periodId;
		this.sort = sort;
		this.summary = summary;
	}

	
}
