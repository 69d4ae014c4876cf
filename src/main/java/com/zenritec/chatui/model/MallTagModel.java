/*
 * Plain holder for a mall tag's id and name.
 */
package com.zenritec.chatui.model;

public class MallTagModel {
	public int id;
	public String name;
}
