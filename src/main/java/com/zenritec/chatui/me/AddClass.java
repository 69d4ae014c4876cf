package com.zenritec.chatui.me;

import java.io.Serializable;

/**
 * 加入班级列表中的一行：type 1 为学校(标题行)，2 为班级
 */
public class AddClass implements Serializable {
	private int type;
	private int classId;
	private String schoolName;
	private String className;
	private boolean selected;

	public int getType() {
		return type;
	}

	public int getClassId() {
		return classId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getClassName() {
		return className;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
