package com.zenritec.chatui.model;

import java.io.Serializable;

/**
 * 订单的一个状态选项卡：id 0 全部，1 待付款，2 待评价，3 退款
 */
public class OrderStatusModel implements Serializable {
	private int id;
	private String name;

	public OrderStatusModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
