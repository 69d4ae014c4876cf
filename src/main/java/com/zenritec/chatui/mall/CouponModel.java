package com.zenritec.chatui.mall;

/**
 * 一张优惠券：price 为使用门槛(满多少可用)，money 为优惠金额，status 为 1 时已过期
 */
public class CouponModel {
	private int id;
	private String title;
	private int price;
	private int money;
	private String endDate;
	private int status;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public int getMoney() {
		return money;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getStatus() {
		return status;
	}
}
