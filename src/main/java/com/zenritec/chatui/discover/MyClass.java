/*
 * Serializable data holder for one course entry, so it can travel as an intent extra; Gson fills
 * it from replies, and only progress is changed afterwards, through its setter.
 */
package com.zenritec.chatui.discover;

import java.io.Serializable;

public class MyClass implements Serializable{
	String productLogo;
	String productName;
	String productId;
	float progress;//百分比 
	
	public float getProgress() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public String getProductLogo() {
		return productLogo;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductId() {
		return productId;
	}
	public CourseSchedule[] getChildCourseList() {
		return childCourseList;
	}
	

	CourseSchedule[] childCourseList;
	
	
}
