/*
 * Order record with coupon amount, freight, total price, address and coupon ids, status and a list
 * of ordered products in the inner ProductModel class.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class OrderModel {
	public float couponsMoney;
	public int freight;
	public int operatorId;
	public String remarks;
	public String orderNumber;
	public int couponsId;
	public String outTradeNo;
	public List<ProductModel> productList;
	public int status;
	public String createDate;
	public int memberId;
	public float totalPrice;
	public int addressId;
	public int shoppingCartId = 0;
	public int integral;

		/**
		 * Inner, non-static class, so creating a ProductModel needs an enclosing OrderModel, for
		 * example order.new ProductModel(...).
		 */
		public class ProductModel {
			public long orderId;
			public String specifications;
			public int count;
			public float price;
			public int commentStatus;
			public String productImg;
			public String productName;
			public int productId;
			
			/**
			 * Full form, which includes the order id.
			 */
			public ProductModel(int commentStatus, int count, long orderId,
					float price, int productId, String productImg,
					String productName, String specifications) {
				super();
				this.commentStatus = commentStatus;
				this.count = count;
				this.orderId = orderId;
				this.price = price;
				this.productId = productId;
				this.productImg = productImg;
				this.productName = productName;
				this.specifications = specifications;
			}
			/**
			 * Same as the full form but without orderId, which stays 0L.
			 */
			public ProductModel(int commentStatus, int count, float price,
					int productId, String productImg, String productName,
					String specifications) {
				super();
				this.commentStatus = commentStatus;
				this.count = count;
				this.price = price;
				this.productId = productId;
				this.productImg = productImg;
				this.productName = productName;
				this.specifications = specifications;
			}
		}
}
