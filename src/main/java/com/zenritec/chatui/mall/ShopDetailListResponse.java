package com.zenritec.chatui.mall;

/**
 * 商品详情接口返回的外层：infoList 为商品（课程）详情列表。
 */
public class ShopDetailListResponse {
	ShopDetail[] infoList;

	public ShopDetail[] getInfoList() {
		return infoList;
	}
}
