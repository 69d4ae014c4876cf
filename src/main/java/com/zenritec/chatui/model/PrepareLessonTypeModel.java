/*
 * A script category with an id, a name, group naming fields, a creation time and the list of
 * script types it holds.
 */
package com.zenritec.chatui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课分类
 */
public class PrepareLessonTypeModel {
	
	public int id = 0; // id 标识符
	public String name = ""; // 分类名称
	public String groupName; //组名
	public String classScriptTypeGroupName; //组名
	public String classScriptTypeGroupCode;
	//创建时间
	public String createTime = "";
	public List<ClassScriptType> classScriptTypeList = new ArrayList<PrepareLessonTypeModel.ClassScriptType>();
	
	
	/**
	 * One script type entry. Of its constructors, only the six-argument one sets groupName,
	 * isHeader and used; the others leave them null, false and 0.
	 */
	public static class ClassScriptType
	{
		public ClassScriptType(int id, String des, String name) {
			super();
			this.id = id;
			this.des = des;
			this.name = name;
		}
		
		public ClassScriptType(int id, String des, String name, String groupName, boolean isHeader, int used) {
			super();
			this.id = id;
			this.des = des;
			this.name = name;
			this.groupName = groupName;
			this.isHeader = isHeader;
			this.used = used;
		}
		public int id;
		public String des;
		public String name;
		public String groupName;
		public ClassScriptType() {
		}
		public int used;
		public boolean isHeader;
	}

	public PrepareLessonTypeModel(int id, String name, String createTime)
	{
		super();
		this.id = id;
		this.name = name;
		this.createTime = createTime;
	}

	/**
	 * Leaves createTime empty and classScriptTypeList empty but non-null.
	 */
	public PrepareLessonTypeModel() {
		super();
	}
}
