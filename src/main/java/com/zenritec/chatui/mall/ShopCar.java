package com.zenritec.chatui.mall;

import java.io.Serializable;

/**
 * 购物车中的一件商品；flag 为是否选中结算
 */
public class ShopCar implements Serializable {
	private int id;
	private int productId;
	private String productName;
	private String productImg;
	private String specifications;
	private double price;
	private int count;
	private boolean flag;

	public int getId() {
		return id;
	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getSpecifications() {
		return specifications;
	}

	public double getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
