package com.zenritec.chatui.mall;

/**
 * 商品集市中的一件商品
 */
public class shop {
	private int id;
	private String name;
	private String price;
	private String logo1;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
