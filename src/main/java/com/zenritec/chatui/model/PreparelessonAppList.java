/*
 * A selectable app entry with its id, cover, name and code.
 */
package com.zenritec.chatui.model;

/**
 * 应用列表
 */
public class PreparelessonAppList {
	public int id;
	public String cover;
	public String name;
	public String code;
	public boolean isChecked;
}
