package com.zenritec.chatui.mall;

/**
 * 商品集市的一页：商品和总数
 */
public class ShopPage {
	shop[] infoList;

	public shop[] getInfoList() {
		return infoList;
	}

	int totalCount;

	public int getTotalCount() {
		return totalCount;
	}
}
