package com.zenritec.chatui.mall;

/**
 * 购物车接口返回的外层：infoList 为购物车商品
 */
public class ShopCarListResponse {
	ShopCar[] infoList;

	public ShopCar[] getInfoList() {
		return infoList;
	}
}
