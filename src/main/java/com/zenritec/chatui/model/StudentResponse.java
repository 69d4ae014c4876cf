/*
 * Wraps a student list reply: code, message and data, which stays null unless filled.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class StudentResponse
{
	public int code;
	public String msg;
	public List<UserModel.Student> data = null;
}
