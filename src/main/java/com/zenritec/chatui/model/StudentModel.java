/*
 * A student entry with ids, names and a checked flag for selection.
 */
package com.zenritec.chatui.model;

public class StudentModel {
	public String epalId;
	public int id;
	public String studentName;
	public boolean isChecked = false;
	public String className;
}
