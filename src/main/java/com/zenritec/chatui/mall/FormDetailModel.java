/*
 * Holds one product line of an order, namely its name, image file name, specification, unit price
 * and quantity, read through getters only.
 */
package com.zenritec.chatui.mall;

public class FormDetailModel {
	
	 String productName;
	 //商品图片
	 String productImg;
	 //商品的规格
	 String specifications;
	 //价格
	 double price;
	 //商品数量
	 int count;
	 
	 public String getProductName() {
		 return productName;
	 }
	 public String getProductImg() {
			return productImg;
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
	
}
