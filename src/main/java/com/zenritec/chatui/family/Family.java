package com.zenritec.chatui.family;

import java.io.Serializable;

/**
 * 机器人的一个家庭成员/联系人：role 为 "guardian"(监护人) 或 "friend"(亲戚朋友)，
 * username 为其帐号(手机号)，name 为昵称
 */
public class Family implements Serializable {
	private int id;
	private String img;
	private String role;
	private String username;
	private String name;
	private int isBind;

	public Family(String img, String role, String username, String name) {
		this.img = img;
		this.role = role;
		this.username = username;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRole() {
		return role;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public int getIsBind() {
		return isBind;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}
}
