package com.zenritec.chatui.mall;

import java.io.Serializable;

/**
 * 订单中的一件商品(提交订单时由购物车商品生成)
 */
public class FormModel implements Serializable {
	public int count;
	public double price;
	public int productId;
	public String productImg;
	public String productName;
	public String specifications;

	public FormModel(int count, double price, int productId, String productImg, String productName, String specifications) {
		this.count = count;
		this.price = price;
		this.productId = productId;
		this.productImg = productImg;
		this.productName = productName;
		this.specifications = specifications;
	}
}
