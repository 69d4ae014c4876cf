package com.zenritec.chatui.model;

/**
 * 一条豆豆币记录：integral 为变动数量(充值为正，消费为负)
 */
public class VCModel {
	private int integral;
	private String remark;
	private String createDate;

	public int getIntegral() {
		return integral;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreateDate() {
		return createDate;
	}
}
