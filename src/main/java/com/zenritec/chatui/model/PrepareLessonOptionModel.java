/*
 * Holds a condition string and the action to run when it holds, which is a target script id.
 */
package com.zenritec.chatui.model;

public class PrepareLessonOptionModel{
	
	public String condition = "";//条件
	public String action = "";//所执行的动作： 即跳转的脚本id
	
	public PrepareLessonOptionModel(String condition, String action)
	{
		this.condition = condition;
		this.action = action;
	}
	
}
