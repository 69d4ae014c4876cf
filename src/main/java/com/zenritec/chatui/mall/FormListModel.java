package com.zenritec.chatui.mall;

/**
 * 我的一个商城订单：auditingStatus 为 0 待付款，1 已付款
 */
public class FormListModel {
	public int id;
	public String orderNumber;
	public String createDate;
	public double totalPrice;
	public int auditingStatus;
}
