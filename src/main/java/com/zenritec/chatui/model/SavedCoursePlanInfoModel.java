/*
 * Records a saved course plan position: product, course, period, sort order and summary.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class SavedCoursePlanInfoModel implements Serializable
{
	public int productId;
	public int courseId;
	public int periodId;
	public int sort;
	public int _planId;
	public String summary;
	
	/**
	 * Does not set _planId, which stays 0.
	 */
	public SavedCoursePlanInfoModel(int productId, int courseId, int periodId,
			int sort, String summary)
	{
		super();
		this.productId = productId;
		this.courseId = courseId;
		this.periodId = periodId;
		this.sort = sort;
		this.summary = summary;
	}
	
	
	
	
}
