/*
 * Holds a security question, its answer and a secondary password.
 */
package com.zenritec.chatui.model;

public class SecureQusetionModel {

	public String ques;
	public String ans;
	public String pwd;//二级  加密码

}
