/*
 * Plain holder of one product's details: id, name, three logo strings, content, price, summary
 * info, sale and view counts as strings, the Sale records and Course array, and an audio address
 * with its type. Fields can be written directly; apart from setPrice the methods only read.
 */
package com.zenritec.chatui.mall;

import java.util.Arrays;

public class ShopDetail {

	public int id;
	public String name;
	public String logo1;
	public String logo2;
	public String logo3;
	public String content;// 详情
	public String price;
	public String info;// 摘要
	public String saleCount;// 显示总共几个人购买
	public String viewCount;// 浏览数量
	public Sale[] saleProductList;// 购买列表
	public Course[] courses;// 课程信息
	String mp3;// 音频
	int mp3Type;// 音频类型

public Course[] getCourses() {
		return courses;
	}

	public String getViewCount() {
		return viewCount;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo1() {
		return logo1;
	}

	public String getLogo2() {
		return logo2;
	}

	public String getLogo3() {
		return logo3;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}
	/**
	 * The only setter, letting callers replace the price string after the object is built.
	 */
	public void setPrice(String price){
		this.price = price;
	}

	public String getInfo() {
		return info;
	}

	public String getSaleCount() {
		return saleCount;
	}

	public Sale[] getSaleProductList() {
		return saleProductList;
	}

	public String getMp3() {
		return mp3;
	}

	public int getMp3Type() {
		return mp3Type;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" when saleProductList is null, so a partly filled object
		// can still be printed.
		return "ShopDetail [id=" + id + ", name=" + name + ", logo1=" + logo1
				+ ", logo2=" + logo2 + ", logo3=" + logo3 + ", content="
				+ content + ", price=" + price + ", info=" + info
				+ ", saleCount=" + saleCount + ", viewCount=" + viewCount
				+ ", saleProductList=" + Arrays.toString(saleProductList)
				+ ", mp3=" + mp3 + ", mp3Type=" + mp3Type + "]";
	}

}
