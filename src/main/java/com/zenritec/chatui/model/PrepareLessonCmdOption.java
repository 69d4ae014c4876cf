/*
 * Serializable pair of condition and action strings, both empty rather than null by default. Its
 * requestCode stays -1 unless assigned, and neither constructor sets it.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class PrepareLessonCmdOption  implements Serializable{
	public String condition = "";
	public String action = "";
	public int requestCode = -1;
	public PrepareLessonCmdOption() {
		super();
	}
	public PrepareLessonCmdOption(String condition, String action) {
		super();
		this.condition = condition;
		this.action = action;
	}
	
	

}
